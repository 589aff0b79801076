// Perl: shebang, '#' comments and POD blocks, strings, here-documents, numbers, keywords, $scalar/@array/%hash
// variables.
lexer grammar PerlLexer;

tokens { SHEBANG, STRING, LITERAL, PUNCT, KEYWORD, IDENT, WS, COMMENT, POD }

@members { private String hereDocEnd;
	private boolean after(String regex) { return _input.getText(org.antlr.v4.runtime.misc.Interval.of(Math.max(0,
		_tokenStartCharIndex - 12), _tokenStartCharIndex - 1)).matches("(?s)(.*" + regex + ")?"); } }

SHEBANG : '#!' ~[\r\n]* {_tokenStartCharIndex == 0}? ;
POD : '=' [a-zA-Z] .*? '\n=cut' ~[\r\n]* {_tokenStartCharPositionInLine == 0}? ;
COMMENT : '#' ~[\r\n]* ;
STRING : '"' (~["\\] | '\\' .)* '"' | '\'' (~['\\] | '\\' .)* '\'' | '`' (~[`\\] | '\\' .)* '`'
	| 'q' [qwx]? '(' ~[)]* ')' | 'q' [qwx]? '{' ~[}]* '}' | 'q' [qwx]? '/' ~[/]* '/' ;
// m/.../, s/.../.../, tr/.../.../ after a blank or bracket, and a bare /.../ where no division can stand (after =~,
// !~, split, if ...)
REGEX : ((('m' | 'qr') '/' RE_BODY | ('s' | 'tr' | 'y') '/' RE_BODY '/' RE_BODY) {after("[\\s(){};,=~!]")}?
	| '/' {after("(~\\s*|\\b(split|grep|if|unless|and|or|not|return)\\s+)")}? RE_BODY) '/' [a-z]* -> type(STRING) ;
HEREDOC_START : '<<' '~'? (['"] [\p{L}_] [\p{L}\p{N}_]* ['"] | [A-Z_] [A-Z0-9_]*) { hereDocEnd = (getText().startsWith("<<~")
	? "[ \t]*" : "") + getText().replaceAll("^<<~?['\"]?|['\"]$", ""); } -> type(STRING) ;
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

fragment RE_BODY : (~[/\\] | '\\' .)* ;
