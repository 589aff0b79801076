// Groovy: shebang, '…', "…", '''…''', """…""" and $/…/$ strings ($name / ${expr} interpolation in the double-quoted
// ones), annotations, block comments (they don't nest, as in Java).
lexer grammar GroovyLexer;

tokens { SHEBANG, SQ_OPEN, DQ_OPEN, TSQ_OPEN, TDQ_OPEN, DOLLAR_SLASHY_OPEN, LITERAL, PUNCT, TYPE, KEYWORD, ANNOTATION,
	IDENT, WS, LINE_COMMENT_START, BLOCK_COMMENT_START, DOC_COMMENT_START, COMMENT_TEXT, BLOCK_COMMENT_END,
	DQ_CLOSE, DQ_TEXT, DQ_INTERP, DQ_ESCAPE, DQ_ERR,
	SQ_CLOSE, SQ_TEXT, TSQ_CLOSE, TSQ_TEXT, U28, SQ_ESCAPE, SQ_ERR,
	TDQ_CLOSE, TDQ_TEXT, TDQ_INTERP, DS_CLOSE, DS_TEXT, DS_ESCAPE, DS_ERR, U38 }

SHEBANG : '#!' ~[\r\n]* {_tokenStartCharIndex == 0}? ;
SQ_OPEN : '\'' -> pushMode(SQ) ;
DQ_OPEN : '"' -> pushMode(DQ) ;
TSQ_OPEN : '\'\'\'' -> pushMode(TSQ) ;
TDQ_OPEN : '"""' -> pushMode(TDQ) ;
DOLLAR_SLASHY_OPEN : '$/' -> pushMode(DS) ;
LITERAL : [0-9] [0-9a-zA-Z_.]* ([eE] [-+] [0-9]+ [a-zA-Z]?)? | '.' [0-9]+ | 'true' | 'false' | 'null' ;
TYPE : 'boolean' | 'byte' | 'char' | 'short' | 'int' | 'long' | 'float' | 'double' | 'void' | 'def' | 'var'
	| 'String' | 'Object' | 'List' | 'Map' | 'Integer' | 'BigDecimal' ;
KEYWORD : 'abstract' | 'as' | 'assert' | 'break' | 'case' | 'catch' | 'class' | 'const' | 'continue' | 'default'
	| 'do' | 'else' | 'enum' | 'extends' | 'final' | 'finally' | 'for' | 'goto' | 'if' | 'implements' | 'import' | 'in'
	| 'instanceof' | 'interface' | 'native' | 'new' | 'package' | 'private' | 'protected' | 'public' | 'return'
	| 'static' | 'super' | 'switch' | 'synchronized' | 'this' | 'throw' | 'throws' | 'trait' | 'transient' | 'try'
	| 'volatile' | 'while' ;
ANNOTATION : '@' [\p{L}_$] [\p{L}\p{N}_$.]* ;
IDENT : [\p{L}_$] [\p{L}\p{N}_$]* ;
WS : [ \t\r\n\f]+ ;
LINE_COMMENT_START : '//' -> pushMode(LINE_COMMENT) ;
DOC_COMMENT_START : '/**' {_input.LA(1) != '/'}? -> pushMode(BLOCK_COMMENT) ;
BLOCK_COMMENT_START : '/*' -> pushMode(BLOCK_COMMENT) ;
OPEN_BRACE : '{' -> type(PUNCT), pushMode(DEFAULT_MODE) ;
CLOSE_BRACE : '}' { if (!_modeStack.isEmpty()) popMode(); } -> type(PUNCT) ;
PUNCT : [-+*/%=<>!&|^~?:;,.()[\]#\\@] ;
ERR : . ;

mode LINE_COMMENT;
LINE_COMMENT_END : [\r\n] -> type(WS), popMode ;
LINE_COMMENT_TEXT : ~[\r\n]+ -> type(COMMENT_TEXT) ;
LINE_COMMENT_ERR : . -> type(ERR) ;

mode BLOCK_COMMENT;
BLOCK_COMMENT_END : '*/' -> popMode ;
COMMENT_TEXT : ~[*/]+ | [*/] ;
BLOCK_COMMENT_ERR : . -> type(ERR) ;

mode DQ;
DQ_CLOSE : '"' -> popMode ;
DQ_INTERP : '$' ([\p{L}_] [\p{L}\p{N}_.]* | '{') { if (getText().endsWith("{")) pushMode(DEFAULT_MODE); } ;
DQ_ESCAPE : '\\' . ;
DQ_TEXT : ~["$\\\r\n]+ | '$' ;
DQ_NL : [\r\n] -> type(DQ_ERR), popMode ;
DQ_ERR : . ;

mode SQ;
SQ_CLOSE : '\'' -> popMode ;
SQ_ESCAPE : '\\' . ;
SQ_TEXT : ~['\\\r\n]+ ;
SQ_NL : [\r\n] -> type(SQ_ERR), popMode ;
SQ_ERR : . ;

mode TSQ;
TSQ_CLOSE : '\'\'\'' -> popMode ;
TSQ_ESCAPE : '\\' . -> type(SQ_ESCAPE) ;
TSQ_TEXT : ~['\\]+ | '\'' ;
TSQ_ERR : . -> type(ERR) ;

mode TDQ;
TDQ_CLOSE : '"""' -> popMode ;
TDQ_INTERP : '$' ([\p{L}_] [\p{L}\p{N}_.]* | '{') { if (getText().endsWith("{")) pushMode(DEFAULT_MODE); } ;
TDQ_ESCAPE : '\\' . -> type(DQ_ESCAPE) ;
TDQ_TEXT : ~["$\\]+ | [$"] ;
TDQ_ERR : . -> type(ERR) ;

mode DS;
DS_CLOSE : '/$' -> popMode ;
DS_ESCAPE : '$$' | '$/' ;
DS_INTERP : '$' ([\p{L}_] [\p{L}\p{N}_.]* | '{') { if (getText().endsWith("{")) pushMode(DEFAULT_MODE); } -> type(TDQ_INTERP) ;
DS_TEXT : ~[/$]+ | [/$] ;
DS_ERR : . -> type(ERR) ;
