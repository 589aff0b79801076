// Ruby: strings, here-documents, numbers, :symbols, keywords, `commands`, @instance/@@class/$global variables, '#' and
// =begin/=end comments.
lexer grammar RubyLexer;

tokens { STRING, LITERAL, SYMBOL, KEYWORD, PUNCT, IDENT, U7, COMMAND, VARIABLE, WS, COMMENT, BLOCK_COMMENT }

@members { private String hereDocEnd;
	private boolean after(String regex) { return _input.getText(org.antlr.v4.runtime.misc.Interval.of(Math.max(0,
		_tokenStartCharIndex - 80), _tokenStartCharIndex - 1)).matches("(?s)(.*" + regex + ")?"); } }

BLOCK_COMMENT : '=begin' .*? '\n=end' ~[\r\n]* {_tokenStartCharPositionInLine == 0}? ;
COMMENT : '#' ~[\r\n]* ;
STRING : '"' (~["\\] | '\\' . | INTERPOLATION)* '"'
	| '\'' (~['\\] | '\\' .)* '\'' | '%' ('(' PARENS ')' | '[' BRACKETS ']' | '{' BRACES '}' | '|' (~[|\\] | '\\' .)* '|')
	| '%' [qQwWiIsx] DELIMITED ;
// a /regular expression/ where no division can stand (after =~, '(', ',', '=', '[', <<, =>, key:, when, if ..., at the start of
// a line, or after a word and a blank as a method's argument), or a %r literal
REGEX : ('/' {after("([~(,=!|&{;\\[<]\\s*|=>\\s*|[?:]\\s+|\\n[ \\t]*|\\b(when|if|elsif|unless|while|until|and|or|not|return)\\s+)")
	|| after("\\w[ \\t]+") && !after("\\bdef\\s+") && _input.LA(1) != ' ' && _input.LA(1) != '='}? (~[/\\] | '\\' . | INTERPOLATION)* '/'
	| '%r' DELIMITED) [a-z]* -> type(STRING) ;
// the text of a %-literal: brackets nest, other delimiters end at the next one
fragment DELIMITED : '(' PARENS ')' | '[' BRACKETS ']' | '{' BRACES '}' | '<' ANGLES '>' | '|' (~[|\\] | '\\' .)* '|'
	| '!' (~[!\\] | '\\' .)* '!' | '/' (~[/\\] | '\\' .)* '/' | '^' (~[^\\] | '\\' .)* '^' | '$' (~[$\\] | '\\' .)* '$'
	| '%' (~[%\\] | '\\' .)* '%' | '"' (~["\\] | '\\' .)* '"' | '\'' (~['\\] | '\\' .)* '\'' ;
// #{...} in a string: braces nest, and so do strings with their own #{...}
fragment INTERPOLATION : '#{' (~[{}"'] | '{' BRACES '}' | '"' (~["\\] | '\\' . | INTERPOLATION)* '"' | '\'' (~['\\] | '\\' .)* '\'')* '}' ;
fragment PARENS : (~[()\\] | '\\' . | '(' PARENS ')')* ;
fragment BRACKETS : (~[[\]\\] | '\\' . | '[' BRACKETS ']')* ;
fragment BRACES : (~[{}\\] | '\\' . | '{' BRACES '}')* ;
fragment ANGLES : (~[<>\\] | '\\' . | '<' ANGLES '>')* ;
HEREDOC_START : '<<' [~-]? (['"`] ~['"`\r\n]* ['"`] | [A-Z_] [\p{L}\p{N}_]* | [\p{Ll}] [\p{L}\p{N}_]* {!after("([\\w)\\]}]|\\bclass\\s+)")}?) {
	hereDocEnd = (getText().matches("<<[~-].*") ? "[ \t]*" : "") + java.util.regex.Pattern.quote(getText().replaceAll("^<<[~-]?['\"`]?|['\"`]$", "")); }
	-> type(STRING) ;
COMMAND : '`' (~[`\\] | '\\' .)* '`' ;
LITERAL : [0-9] [0-9a-zA-Z_.]* ([eE] [-+] [0-9]+)? | '?' [a-zA-Z] | 'true' | 'false' | 'nil'
	| '?' ('\\' . | ~[\p{L}\p{N}_ \t\r\n\\]) {!after("[\\w)\\]}'\"]")}? ;
SYMBOL : ':' [\p{L}_] [\p{L}\p{N}_]* [?!=]? | ':"' ~["]* '"' ;
KEYWORD : 'BEGIN' | 'END' | 'alias' | 'and' | 'begin' | 'break' | 'case' | 'class' | 'def' | 'defined?' | 'do'
	| 'else' | 'elsif' | 'end' | 'ensure' | 'for' | 'if' | 'in' | 'module' | 'next' | 'not' | 'or' | 'redo'
	| 'rescue' | 'retry' | 'return' | 'self' | 'super' | 'then' | 'undef' | 'unless' | 'until' | 'when' | 'while'
	| 'yield' | 'require' | 'require_relative' | 'attr_accessor' | 'attr_reader' | 'private' | 'protected' | 'public' ;
VARIABLE : ('@@' | '@' | '$') [\p{L}_] [\p{L}\p{N}_]* | '$' [0-9!@&`'+~=/\\,;.<>_*$?:"] ;
IDENT : [\p{L}_] [\p{L}\p{N}_]* [?!]? ;
WS : [ \t\r\n\f]+ { if (hereDocEnd != null && getText().contains("\n")) pushMode(HEREDOC); } ;
PUNCT : [-+*/%=<>!&|^~?:;,.()[\]{}@$#\\] ;
ERR : . ;

// the lines of a here-document, up to the line holding its delimiter
mode HEREDOC;
HEREDOC_LINE : (~[\r\n]+ ('\r'? '\n')? | '\r'? '\n') { if (getText().replaceAll("\r?\n$", "").matches(hereDocEnd)) { hereDocEnd = null;
	popMode(); } } -> type(STRING) ;
