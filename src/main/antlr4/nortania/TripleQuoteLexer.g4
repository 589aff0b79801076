// Dart: '…', "…", '''…''', """…""" strings with $name / ${expr} interpolation, r'…' raw strings, @annotations,
// nested block comments and doc comments.
lexer grammar TripleQuoteLexer;

tokens { DQ_OPEN, SQ_OPEN, TDQ_OPEN, TSQ_OPEN, RAW_OPEN, LITERAL, PUNCT, TYPE, KEYWORD, ANNOTATION, IDENT, WS,
	LINE_COMMENT_START, BLOCK_COMMENT_START, DOC_COMMENT_START, LINE_COMMENT_TEXT, BLOCK_COMMENT_END, BLOCK_COMMENT_TEXT,
	DQ_CLOSE, DQ_TEXT, DQ_VAR, DQ_EXPR, DQ_ESCAPE, U24,
	SQ_CLOSE, SQ_TEXT, SQ_VAR, SQ_EXPR, SQ_ESCAPE, U30,
	TDQ_CLOSE, TDQ_TEXT, TDQ_VAR, TDQ_EXPR, TDQ_ESCAPE, U36,
	TSQ_CLOSE, TSQ_TEXT, TSQ_VAR, TSQ_EXPR, TSQ_ESCAPE, U42,
	RAW_CLOSE, RAW_TEXT, U45 }

DQ_OPEN : '"' -> pushMode(DQ) ;
SQ_OPEN : '\'' -> pushMode(SQ) ;
TDQ_OPEN : '"""' -> pushMode(TDQ) ;
TSQ_OPEN : '\'\'\'' -> pushMode(TSQ) ;
RAW_OPEN : 'r"' -> pushMode(RAW_DQ) ;
RAW_SQ_OPEN : 'r\'' -> type(RAW_OPEN), pushMode(RAW_SQ) ;
RAW_TDQ_OPEN : 'r"""' -> type(RAW_OPEN), pushMode(RAW_TDQ) ;
RAW_TSQ_OPEN : 'r\'\'\'' -> type(RAW_OPEN), pushMode(RAW_TSQ) ;
LITERAL : [0-9] [0-9a-zA-Z_.]* ([eE] [-+] [0-9]+)? | '.' [0-9]+ | 'true' | 'false' | 'null' ;
TYPE : 'int' | 'double' | 'num' | 'bool' | 'String' | 'List' | 'Map' | 'Set' | 'Object' | 'dynamic' | 'void'
	| 'Future' | 'Stream' | 'Iterable' | 'Never' | 'Function' ;
KEYWORD : 'abstract' | 'as' | 'assert' | 'async' | 'await' | 'base' | 'break' | 'case' | 'catch' | 'class' | 'const'
	| 'continue' | 'covariant' | 'default' | 'deferred' | 'do' | 'else' | 'enum' | 'export' | 'extends' | 'extension'
	| 'external' | 'factory' | 'final' | 'finally' | 'for' | 'get' | 'if' | 'implements' | 'import' | 'in'
	| 'interface' | 'is' | 'late' | 'library' | 'mixin' | 'new' | 'on' | 'operator' | 'part' | 'required'
	| 'rethrow' | 'return' | 'sealed' | 'set' | 'show' | 'hide' | 'static' | 'super' | 'switch' | 'sync' | 'this'
	| 'throw' | 'try' | 'typedef' | 'var' | 'when' | 'while' | 'with' | 'yield' ;
ANNOTATION : '@' [\p{L}_$] [\p{L}\p{N}_$.]* ;
IDENT : [\p{L}_$] [\p{L}\p{N}_$]* ;
WS : [ \t\r\n\f]+ ;
LINE_COMMENT_START : '//' -> pushMode(LINE_COMMENT) ;
DOC_COMMENT_START : '///' -> pushMode(LINE_COMMENT) ;
BLOCK_COMMENT_START : '/*' -> pushMode(BLOCK_COMMENT) ;
OPEN_BRACE : '{' -> type(PUNCT), pushMode(DEFAULT_MODE) ;
CLOSE_BRACE : '}' { if (!_modeStack.isEmpty()) popMode(); } -> type(PUNCT) ;
PUNCT : [-+*/%=<>!&|^~?:;,.()[\]@#\\] ;
ERR : . ;

mode LINE_COMMENT;
LINE_COMMENT_END : [\r\n] -> type(WS), popMode ;
LINE_COMMENT_TEXT : ~[\r\n]+ ;
LINE_COMMENT_ERR : . -> type(ERR) ;

mode BLOCK_COMMENT;
BLOCK_COMMENT_END : '*/' -> popMode ;
NESTED_COMMENT : '/*' -> type(BLOCK_COMMENT_START), pushMode(BLOCK_COMMENT) ;
BLOCK_COMMENT_TEXT : ~[*/]+ | [*/] ;
BLOCK_COMMENT_ERR : . -> type(ERR) ;

mode DQ;
DQ_CLOSE : '"' -> popMode ;
DQ_VAR : '$' [\p{L}_] [\p{L}\p{N}_]* ;
DQ_EXPR : '${' -> pushMode(DEFAULT_MODE) ;
DQ_ESCAPE : '\\' . ;
DQ_TEXT : ~["$\\]+ | '$' ;
DQ_ERR : . -> type(ERR) ;

mode SQ;
SQ_CLOSE : '\'' -> popMode ;
SQ_VAR : '$' [\p{L}_] [\p{L}\p{N}_]* ;
SQ_EXPR : '${' -> pushMode(DEFAULT_MODE) ;
SQ_ESCAPE : '\\' . ;
SQ_TEXT : ~['$\\]+ | '$' ;
SQ_ERR : . -> type(ERR) ;

mode TDQ;
TDQ_CLOSE : '"""' -> popMode ;
TDQ_VAR : '$' [\p{L}_] [\p{L}\p{N}_]* ;
TDQ_EXPR : '${' -> pushMode(DEFAULT_MODE) ;
TDQ_ESCAPE : '\\' . ;
TDQ_TEXT : ~["$\\]+ | [$"] ;
TDQ_ERR : . -> type(ERR) ;

mode TSQ;
TSQ_CLOSE : '\'\'\'' -> popMode ;
TSQ_VAR : '$' [\p{L}_] [\p{L}\p{N}_]* ;
TSQ_EXPR : '${' -> pushMode(DEFAULT_MODE) ;
TSQ_ESCAPE : '\\' . ;
TSQ_TEXT : ~['$\\]+ | [$'] ;
TSQ_ERR : . -> type(ERR) ;

mode RAW_DQ;
RAW_CLOSE : '"' -> popMode ;
RAW_TEXT : ~["]+ ;
RAW_DQ_ERR : . -> type(ERR) ;

mode RAW_SQ;
RAW_SQ_CLOSE : '\'' -> type(RAW_CLOSE), popMode ;
RAW_SQ_TEXT : ~[']+ -> type(RAW_TEXT) ;
RAW_SQ_ERR : . -> type(ERR) ;

mode RAW_TDQ;
RAW_TDQ_CLOSE : '"""' -> type(RAW_CLOSE), popMode ;
RAW_TDQ_TEXT : (~["]+ | '"') -> type(RAW_TEXT) ;
RAW_TDQ_ERR : . -> type(ERR) ;

mode RAW_TSQ;
RAW_TSQ_CLOSE : '\'\'\'' -> type(RAW_CLOSE), popMode ;
RAW_TSQ_TEXT : (~[']+ | '\'') -> type(RAW_TEXT) ;
RAW_TSQ_ERR : . -> type(ERR) ;
