// C and C++: preprocessor directives (with <header> names and macro names), strings and chars, numbers, types,
// keywords, comments.
lexer grammar PragmaLexer;

tokens { STRING, CHAR, LITERAL, U4, MACRO_NAME, TYPE, KEYWORD, U8, IDENT, WS, LINE_COMMENT, BLOCK_COMMENT, DIRECTIVE,
	PUNCT, HEADER, PP_WS, PP_PUNCT }

DIRECTIVE : '#' [ \t]* [a-z_]+ -> pushMode(PP) ;
STRING : [uUL]? 'R"' RAW '"' | ('u8' | [uUL])? '"' (~["\\\r\n] | '\\' ('\r\n' | .))* '"' ;
CHAR : [uUL]? '\'' (~['\\\r\n] | '\\' ~[\r\n] [0-9a-fA-F]*) '\'' ;
LITERAL : [0-9] [0-9a-zA-Z_.']* ([eEpP] [-+] [0-9]+ [a-zA-Z]*)? | '.' [0-9]+ [fFlL]? | 'true' | 'false' | 'nullptr' | 'NULL' ;
TYPE : 'void' | 'char' | 'short' | 'int' | 'long' | 'float' | 'double' | 'signed' | 'unsigned' | 'bool' | '_Bool'
	| 'size_t' | 'wchar_t' | 'auto' | [u]? 'int' ('8' | '16' | '32' | '64') '_t' ;
KEYWORD : 'break' | 'case' | 'const' | 'continue' | 'default' | 'do' | 'else' | 'enum' | 'extern' | 'for' | 'goto'
	| 'if' | 'inline' | 'register' | 'restrict' | 'return' | 'sizeof' | 'static' | 'struct' | 'switch' | 'typedef'
	| 'union' | 'volatile' | 'while' | 'class' | 'namespace' | 'template' | 'typename' | 'public' | 'private'
	| 'protected' | 'virtual' | 'override' | 'new' | 'delete' | 'this' | 'throw' | 'try' | 'catch' | 'using'
	| 'operator' | 'friend' | 'constexpr' | 'noexcept' | 'static_cast' | 'dynamic_cast' | 'reinterpret_cast'
	| 'const_cast' ;
IDENT : [\p{L}_] [\p{L}\p{N}_]* ;
WS : [ \t\r\n\f]+ ;
LINE_COMMENT : '//' ~[\r\n]* ;
BLOCK_COMMENT : '/*' .*? '*/' ;
PUNCT : [-+*/%=<>!&|^~?:;,.()[\]{}#\\] ;
ERR : . ;

mode PP;
PP_NL : [\r\n] -> type(PP_WS), popMode ;
PP_WS : [ \t\f]+ | '\\' '\r'? '\n' ;
HEADER : '<' ~[> \t\r\n]* '>' ;
PP_STRING : '"' (~["\\\r\n] | '\\' ('\r\n' | .))* '"' -> type(STRING) ;
PP_CHAR : '\'' (~['\\\r\n] | '\\' ~[\r\n] [0-9a-fA-F]*) '\'' -> type(CHAR) ;
PP_LITERAL : [0-9] [0-9a-zA-Z_.]* -> type(LITERAL) ;
MACRO_NAME : [\p{L}_] [\p{L}\p{N}_]* ;
PP_LINE_COMMENT : '//' ~[\r\n]* -> type(LINE_COMMENT) ;
PP_BLOCK_COMMENT : '/*' .*? '*/' -> type(BLOCK_COMMENT) ;
PP_PUNCT : . ;

fragment RAW : [a-zA-Z_]* '(' .*? ')' ~["\r\n(]* ;
