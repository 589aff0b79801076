// Perl: shebang, '#' comments and POD blocks, strings, here-documents, numbers, keywords, $scalar/@array/%hash
// variables.
lexer grammar PerlLexer;

tokens { SHEBANG, STRING, LITERAL, PUNCT, KEYWORD, IDENT, WS, COMMENT, POD }

@members { private String hereDocEnd;
	private boolean after(String regex) { return _input.getText(org.antlr.v4.runtime.misc.Interval.of(Math.max(0,
		_tokenStartCharIndex - 40), _tokenStartCharIndex - 1)).matches("(?s)(.*" + regex + ")?"); } }

SHEBANG : '#!' ~[\r\n]* {_tokenStartCharIndex == 0}? ;
POD : {_tokenStartCharPositionInLine == 0}? '=' [a-zA-Z] .*? ('\n=cut' ~[\r\n]* | EOF) ;
COMMENT : '#' ~[\r\n]* ;
STRING : '"' (~["\\] | '\\' .)* '"' | '\'' (~['\\] | '\\' .)* '\'' | '`' (~[`\\] | '\\' .)* '`'
	| 'q' [qwx]? QUOTED ;
// m/.../, s/.../.../, tr/.../.../ (or m{...}, s{...}{...}, s|...|...| ...) after a blank or bracket, and a bare /.../
// where no division can stand (after an operator or opening bracket, split, if ..., also on a later line)
REGEX : ((('m' | 'qr') QUOTED | ('s' | 'tr' | 'y') REPLACED) {after("[\\s(){};,=~!]")}?
	| '/' {after("([~!(=?:,{;&|]\\s*|\\b(split|grep|if|unless|and|or|not|return)\\s+)")}? TO_SLASH) [a-z]* -> type(STRING) ;
HEREDOC_START : '<<' '~'? ([ \t]* ['"] ~['"\r\n]* ['"] | [A-Z_] [A-Z0-9_]*) { hereDocEnd = (getText().startsWith("<<~")
	? "[ \t]*" : "") + java.util.regex.Pattern.quote(getText().replaceAll("^<<~?[ \t]*['\"]?|['\"]$", "")); } -> type(STRING) ;
LITERAL : [0-9] [0-9a-zA-Z_.]* ([eE] [-+] [0-9]+)? | '__END__' | '__DATA__' ;
KEYWORD : 'my' | 'our' | 'local' | 'sub' | 'if' | 'elsif' | 'else' | 'unless' | 'while' | 'until' | 'for'
	| 'foreach' | 'last' | 'next' | 'redo' | 'return' | 'use' | 'no' | 'require' | 'package' | 'do' | 'eval' | 'and'
	| 'or' | 'not' | 'eq' | 'ne' | 'lt' | 'gt' | 'le' | 'ge' | 'cmp' | 'print' | 'die' | 'bless' | 'ref' | 'qw' ;
IDENT : [$@%&] '#'? [\p{L}_] [\p{L}\p{N}_:]* | '$' [0-9_!@/\\,;.&`'"+#] | [\p{L}_] [\p{L}\p{N}_]* ('::' [\p{L}_] [\p{L}\p{N}_]*)* ;
WS : [ \t\r\n\f]+ { if (hereDocEnd != null && getText().contains("\n")) pushMode(HEREDOC); } ;
PUNCT : [-+*/%=<>!&|^~?:;,.()[\]{}@$#\\'"`] ;
ERR : . ;

// the lines of a here-document, up to the line holding its delimiter
mode HEREDOC;
HEREDOC_LINE : (~[\r\n]+ ('\r'? '\n')? | '\r'? '\n') { if (getText().replaceAll("\r?\n$", "").matches(hereDocEnd)) { hereDocEnd = null;
	popMode(); } } -> type(STRING) ;

// the text of a quote-like operator between its delimiters: brackets (nested) or one character twice; blanks may
// come before brackets or a slash
fragment QUOTED : BRACKETED | '/' TO_SLASH | '!' TO_BANG | '|' TO_BAR | '#' TO_HASH | ',' TO_COMMA | ':' TO_COLON | '~' TO_TILDE | ';' TO_SEMI
	| [ \t\r\n]+ (BRACKETED | '/' TO_SLASH) ;
fragment REPLACED : BRACKETED [ \t\r\n]* BRACKETED | '/' TO_SLASH TO_SLASH | '!' TO_BANG TO_BANG | '|' TO_BAR TO_BAR
	| '#' TO_HASH TO_HASH | ',' TO_COMMA TO_COMMA | ':' TO_COLON TO_COLON | [ \t\r\n]+ (BRACKETED [ \t\r\n]* BRACKETED | '/' TO_SLASH TO_SLASH) ;
fragment BRACKETED : '(' PARENS ')' | '[' BRACKETS ']' | '{' BRACES '}' | '<' ANGLES '>' ;
fragment PARENS : (~[()\\] | '\\' . | '(' PARENS ')')* ;
fragment BRACKETS : (~[[\]\\] | '\\' . | '[' BRACKETS ']')* ;
fragment BRACES : (~[{}\\] | '\\' . | '{' BRACES '}')* ;
fragment ANGLES : (~[<>\\] | '\\' . | '<' ANGLES '>')* ;
fragment TO_SLASH : (~[/\\] | '\\' .)* '/' ;
fragment TO_BANG : (~[!\\] | '\\' .)* '!' ;
fragment TO_BAR : (~[|\\] | '\\' .)* '|' ;
fragment TO_HASH : (~[#\\] | '\\' .)* '#' ;
fragment TO_COMMA : (~[,\\] | '\\' .)* ',' ;
fragment TO_COLON : (~[:\\] | '\\' .)* ':' ;
fragment TO_TILDE : (~[~\\] | '\\' .)* '~' ;
fragment TO_SEMI : (~[;\\] | '\\' .)* ';' ;
