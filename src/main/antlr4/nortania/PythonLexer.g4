// Python: shebang, comments, decorators, keywords, self/cls, plain and triple-quoted strings, and f-strings whose
// {replacement fields} are lexed as expressions in their own mode.
lexer grammar PythonLexer;

tokens { SHEBANG, COMMENT, DECORATOR, KEYWORD, LINE_CONTINUATION, U6, SELF, CLS, STRING, TRIPLE_STRING,
	FSTRING_OPEN, FTRIPLE_OPEN, U13, PUNCT, U15, LITERAL, IDENT, WS, NL,
	U20, FIELD_CLOSE, U22, U23, E_STRING, E_PUNCT, E_IDENT, E_LITERAL, U28, U29, F_ESCAPE,
	FDQ_CLOSE, FDQ_TEXT, FDQ_FIELD, FSQ_FIELD, FSQ_CLOSE, FSQ_TEXT, FTDQ_CLOSE, FTDQ_TEXT, FTSQ_CLOSE, FTSQ_TEXT,
	FTDQ_FIELD, U42, U43, U44, U45, FTSQ_FIELD, U47, U48, U49, U50, U51, U52, U53, E_WS, U55, U56, U57, U58, U59,
	U60, U61, U62, U63, U64, U65, U66, U67, U68, U69 }

SHEBANG : '#!' ~[\r\n]* {_tokenStartCharIndex == 0}? ;
COMMENT : '#' ~[\r\n]* ;
DECORATOR : '@' [\p{L}_] [\p{L}\p{N}_.]* ;
LITERAL : [0-9] [0-9a-zA-Z_.]* ([eE] [-+] [0-9]+ [jJ]?)? | '.' [0-9] [0-9_]* ([eE] [-+]? [0-9]+)? [jJ]? | 'True'
	| 'False' | 'None' | '...' ;
KEYWORD : 'and' | 'as' | 'assert' | 'async' | 'await' | 'break' | 'class' | 'continue' | 'def' | 'del' | 'elif'
	| 'else' | 'except' | 'finally' | 'for' | 'from' | 'global' | 'if' | 'import' | 'in' | 'is' | 'lambda'
	| 'nonlocal' | 'not' | 'or' | 'pass' | 'raise' | 'return' | 'try' | 'while' | 'with' | 'yield' | 'match'
	| 'case' ;
SELF : 'self' ;
CLS : 'cls' ;
TRIPLE_STRING : SPREFIX? ('"""' ('\\' . | .)*? '"""' | '\'\'\'' ('\\' . | .)*? '\'\'\'') ;
STRING : SPREFIX? ('"' (~["\\\r\n] | '\\' ('\r\n' | .))* '"' | '\'' (~['\\\r\n] | '\\' ('\r\n' | .))* '\'') ;
FTRIPLE_OPEN : FPREFIX '"""' -> pushMode(FTDQ) ;
FTSQ_OPEN : FPREFIX '\'\'\'' -> type(FTRIPLE_OPEN), pushMode(FTSQ) ;
FSTRING_OPEN : FPREFIX '"' -> pushMode(FDQ) ;
FSQ_OPEN : FPREFIX '\'' -> type(FSTRING_OPEN), pushMode(FSQ) ;
IDENT : [\p{L}_] [\p{L}\p{N}\p{Mn}\p{Mc}_]* ;
LINE_CONTINUATION : '\\' '\r'? '\n' ;
WS : [ \t\f]+ ;
NL : '\r'? '\n' | '\r' ;
PUNCT : [-+*/%=<>!&|^~:;,.()[\]{}@] ;
ERR : . ;

mode FDQ;
FDQ_CLOSE : '"' -> popMode ;
FDQ_ESCAPE : ('{{' | '}}' | '\\' ('\r\n' | ~[{}])) -> type(F_ESCAPE) ;
FDQ_FIELD : '{' -> pushMode(FIELD) ;
FDQ_TEXT : ~["{}\\\r\n]+ | [}\\] ;
FDQ_NL : [\r\n] -> type(ERR), popMode ;
FDQ_ERR : . -> type(ERR) ;

mode FSQ;
FSQ_CLOSE : '\'' -> popMode ;
FSQ_ESCAPE : ('{{' | '}}' | '\\' ('\r\n' | ~[{}])) -> type(F_ESCAPE) ;
FSQ_FIELD : '{' -> pushMode(FIELD) ;
FSQ_TEXT : ~['{}\\\r\n]+ | [}\\] ;
FSQ_NL : [\r\n] -> type(ERR), popMode ;
FSQ_ERR : . -> type(ERR) ;

mode FTDQ;
FTDQ_CLOSE : '"""' -> popMode ;
FTDQ_ESCAPE : ('{{' | '}}' | '\\' ~[{}]) -> type(F_ESCAPE) ;
FTDQ_FIELD : '{' -> pushMode(FIELD) ;
FTDQ_TEXT : ~["{}\\]+ | [}"\\] ;
FTDQ_ERR : . -> type(ERR) ;

mode FTSQ;
FTSQ_CLOSE : '\'\'\'' -> popMode ;
FTSQ_ESCAPE : ('{{' | '}}' | '\\' ~[{}]) -> type(F_ESCAPE) ;
FTSQ_FIELD : '{' -> pushMode(FIELD) ;
FTSQ_TEXT : ~['{}\\]+ | [}'\\] ;
FTSQ_ERR : . -> type(ERR) ;

mode FIELD;
FIELD_CLOSE : '}' -> popMode ;
E_BRACE : '{' -> type(E_PUNCT), pushMode(FIELD) ;
E_STRING : SPREFIX? ('"' (~["\\\r\n] | '\\' ('\r\n' | .))* '"' | '\'' (~['\\\r\n] | '\\' ('\r\n' | .))* '\'') ;
E_TRIPLE_STRING : SPREFIX? ('"""' ('\\' . | .)*? '"""' | '\'\'\'' ('\\' . | .)*? '\'\'\'') -> type(E_STRING) ;
E_LITERAL : [0-9] [0-9a-zA-Z_.]* | 'True' | 'False' | 'None' ;
E_IDENT : [\p{L}_] [\p{L}\p{N}\p{Mn}\p{Mc}_]* ;
E_WS : [ \t\r\n\f]+ ;
E_PUNCT : [-+*/%=<>!&|^~:;,.()[\]@#\\$] ;
E_ERR : . -> type(ERR) ;

fragment SPREFIX : [rRbBuU] | [rR] [bB] | [bB] [rR] ;
fragment FPREFIX : [fF] | [rR] [fF] | [fF] [rR] ;
