// Java: annotations (code), strings and text blocks, literals, keywords, line and block comments.
lexer grammar JavaLexer;

tokens { ANNOTATION, STRING, LITERAL, KEYWORD, IDENT, WS, LINE_COMMENT, BLOCK_COMMENT, PUNCT }

ANNOTATION : '@' [\p{L}_$] [\p{L}\p{N}_$.]* ;
STRING : '"""' ('\\' . | .)*? '"""' | '"' (~["\\\r\n] | '\\' .)* '"' ;
LITERAL : [0-9] [0-9a-zA-Z_.]* ([eEpP] [-+] [0-9]+ [fFdD]?)? | '.' [0-9] [0-9_]* [fFdD]?
	| '\'' (~['\\\r\n] | '\\' ~[\r\n] [0-9a-fA-F]*) '\'' | 'true' | 'false' | 'null' ;
KEYWORD : 'abstract' | 'assert' | 'boolean' | 'break' | 'byte' | 'case' | 'catch' | 'char' | 'class' | 'const'
	| 'continue' | 'default' | 'do' | 'double' | 'else' | 'enum' | 'extends' | 'final' | 'finally' | 'float' | 'for'
	| 'goto' | 'if' | 'implements' | 'import' | 'instanceof' | 'int' | 'interface' | 'long' | 'native' | 'new'
	| 'package' | 'private' | 'protected' | 'public' | 'return' | 'short' | 'static' | 'strictfp' | 'super'
	| 'switch' | 'synchronized' | 'this' | 'throw' | 'throws' | 'transient' | 'try' | 'void' | 'volatile' | 'while'
	| 'var' | 'record' | 'sealed' | 'permits' | 'non-sealed' | 'yield' ;
IDENT : [\p{L}_$] [\p{L}\p{N}_$]* ;
WS : [ \t\r\n\f]+ ;
LINE_COMMENT : '//' ~[\r\n]* ;
BLOCK_COMMENT : '/*' .*? '*/' ;
PUNCT : [-+*/%=<>!&|^~?:;,.()[\]{}@\\] ;
ERR : . ;
