// C#: "…", @"…", $"…" and $@"…" strings ({ } interpolation), preprocessor lines, comments with links to URLs.
lexer grammar LinkLexer;

tokens { DQ_OPEN, VERBATIM_OPEN, INTERP_OPEN, INTERP_VERBATIM_OPEN, LITERAL, PUNCT, VERBATIM_IDENT, TYPE, KEYWORD, U10,
	DIRECTIVE, LINK, IDENT, WS, LINE_COMMENT_START, BLOCK_COMMENT_START, DOC_COMMENT_START, LINE_COMMENT_TEXT,
	BLOCK_COMMENT_END, BLOCK_COMMENT_TEXT, DQ_TEXT, DQ_INTERP, DQ_INTERP_END, DQ_ESCAPE, DQ_ERR, DQ_CLOSE,
	VERBATIM_INTERP, VERBATIM_INTERP_END, VERBATIM_TEXT, VERBATIM_CLOSE, VERBATIM_ESCAPE, VERBATIM_ERR, U33 }

DQ_OPEN : '"' -> pushMode(DQ) ;
VERBATIM_OPEN : '@"' -> pushMode(VERBATIM) ;
INTERP_OPEN : '$"' -> pushMode(IDQ) ;
INTERP_VERBATIM_OPEN : ('$@"' | '@$"') -> pushMode(IVERBATIM) ;
LITERAL : [0-9] [0-9a-zA-Z_.]* ([eE] [-+] [0-9]+ [a-zA-Z]?)? | '\'' (~['\\\r\n] | '\\' ~[\r\n] [0-9a-fA-F]*) '\''
	| 'true' | 'false' | 'null' ;
VERBATIM_IDENT : '@' [\p{L}_] [\p{L}\p{N}_]* ;
TYPE : 'bool' | 'byte' | 'sbyte' | 'char' | 'decimal' | 'double' | 'float' | 'int' | 'uint' | 'long' | 'ulong'
	| 'short' | 'ushort' | 'object' | 'string' | 'void' | 'dynamic' | 'var' ;
KEYWORD : 'abstract' | 'as' | 'base' | 'break' | 'case' | 'catch' | 'checked' | 'class' | 'const' | 'continue'
	| 'default' | 'delegate' | 'do' | 'else' | 'enum' | 'event' | 'explicit' | 'extern' | 'finally' | 'fixed' | 'for'
	| 'foreach' | 'goto' | 'if' | 'implicit' | 'in' | 'interface' | 'internal' | 'is' | 'lock' | 'namespace' | 'new'
	| 'operator' | 'out' | 'override' | 'params' | 'private' | 'protected' | 'public' | 'readonly' | 'ref' | 'return'
	| 'sealed' | 'sizeof' | 'stackalloc' | 'static' | 'struct' | 'switch' | 'this' | 'throw' | 'try' | 'typeof'
	| 'unchecked' | 'unsafe' | 'using' | 'virtual' | 'volatile' | 'while' | 'async' | 'await' | 'record' | 'get'
	| 'set' | 'init' | 'where' | 'yield' ;
DIRECTIVE : '#' [ \t]* [a-z]+ ~[\r\n]* ;
IDENT : [\p{L}_] [\p{L}\p{N}_]* ;
WS : [ \t\r\n\f]+ ;
LINE_COMMENT_START : '//' -> pushMode(LINE_COMMENT) ;
DOC_COMMENT_START : '///' -> pushMode(LINE_COMMENT) ;
BLOCK_COMMENT_START : '/*' -> pushMode(BLOCK_COMMENT) ;
OPEN_BRACE : '{' -> type(PUNCT), pushMode(DEFAULT_MODE) ;
CLOSE_BRACE : '}' { if (!_modeStack.isEmpty()) popMode(); } -> type(PUNCT) ;
PUNCT : [-+*/%=<>!&|^~?:;,.()[\]@#$\\] ;
ERR : . ;

mode LINE_COMMENT;
LINE_COMMENT_END : [\r\n] -> type(WS), popMode ;
LINE_LINK : URL -> type(LINK) ;
LINE_COMMENT_TEXT : [a-zA-Z]+ | ~[\r\n] ;
LINE_COMMENT_ERR : . -> type(ERR) ;

mode BLOCK_COMMENT;
BLOCK_COMMENT_END : '*/' -> popMode ;
LINK : URL ;
BLOCK_COMMENT_TEXT : [a-zA-Z]+ | . ;

mode DQ;
DQ_CLOSE : '"' -> popMode ;
DQ_TEXT : ~["\\\r\n]+ ;
DQ_ESCAPE : '\\' ~[\r\n] ;
DQ_NL : [\r\n] -> type(DQ_ERR), popMode ;
DQ_ERR : . ;

mode IDQ;
IDQ_CLOSE : '"' -> type(DQ_CLOSE), popMode ;
DQ_INTERP : '{' -> pushMode(DEFAULT_MODE) ;
IDQ_BRACES : ('{{' | '}}') -> type(DQ_ESCAPE) ;
IDQ_TEXT : ~["\\{}\r\n]+ -> type(DQ_TEXT) ;
IDQ_ESCAPE : '\\' ~[\r\n] -> type(DQ_ESCAPE) ;
IDQ_NL : [\r\n] -> type(DQ_ERR), popMode ;
IDQ_ERR : . -> type(DQ_ERR) ;

mode VERBATIM;
VERBATIM_CLOSE : '"' -> popMode ;
VERBATIM_ESCAPE : '""' ;
VERBATIM_TEXT : ~["]+ ;
VERBATIM_ANY : . -> type(VERBATIM_ERR) ;

mode IVERBATIM;
IVERBATIM_CLOSE : '"' -> type(VERBATIM_CLOSE), popMode ;
IVERBATIM_ESCAPE : ('""' | '{{' | '}}') -> type(VERBATIM_ESCAPE) ;
VERBATIM_INTERP : '{' -> pushMode(DEFAULT_MODE) ;
IVERBATIM_TEXT : ~["{}]+ -> type(VERBATIM_TEXT) ;
VERBATIM_ERR : . ;

fragment URL : ('http' 's'? | 'ftp') '://' ~[ \t\r\n<>"'()]+ ;
