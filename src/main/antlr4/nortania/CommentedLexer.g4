// Swift: "…", """…""", #"…"# and #"""…"""# strings with \( ) interpolation, nested block comments, @attributes.
lexer grammar CommentedLexer;

tokens { DQ_OPEN, TDQ_OPEN, RAW_OPEN, RAW_TDQ_OPEN, LITERAL, PUNCT, DIRECTIVE, TYPE, KEYWORD, ATTRIBUTE, IDENT,
	LINE_COMMENT_START, BLOCK_COMMENT_START, WS, U15, LINE_COMMENT_END, LINE_COMMENT_TEXT, BLOCK_COMMENT_END,
	BLOCK_COMMENT_TEXT, DQ_CLOSE, DQ_INTERP, DQ_TEXT, DQ_ESCAPE, DQ_ERR, TDQ_CLOSE, TDQ_INTERP, TDQ_TEXT, TDQ_ESCAPE,
	TDQ_ERR, RAW_CLOSE, RAW_ESCAPE, RAW_ERR, RAW_INTERP, RAW_TDQ_CLOSE, U35, NESTED_COMMENT_START, DOC_COMMENT_START }

DQ_OPEN : '"' -> pushMode(DQ) ;
TDQ_OPEN : '"""' -> pushMode(TDQ) ;
RAW_OPEN : '#"' -> pushMode(RAW) ;
RAW_TDQ_OPEN : '#"""' -> pushMode(RAW_TDQ) ;
LITERAL : [0-9] [0-9a-zA-Z_.]* ([eEpP] [-+] [0-9]+)? | 'true' | 'false' | 'nil' ;
DIRECTIVE : '#' [a-zA-Z]+ ;
TYPE : 'Int' | 'Double' | 'Float' | 'Bool' | 'String' | 'Character' | 'Void' | 'Any' | 'AnyObject' | 'Self'
	| 'Array' | 'Dictionary' | 'Set' | 'Optional' | 'UInt' | 'Int64' | 'Int32' ;
KEYWORD : 'associatedtype' | 'class' | 'deinit' | 'enum' | 'extension' | 'fileprivate' | 'func' | 'import' | 'init'
	| 'inout' | 'internal' | 'let' | 'open' | 'operator' | 'private' | 'protocol' | 'public' | 'static' | 'struct'
	| 'subscript' | 'typealias' | 'var' | 'break' | 'case' | 'continue' | 'default' | 'defer' | 'do' | 'else'
	| 'fallthrough' | 'for' | 'guard' | 'if' | 'in' | 'repeat' | 'return' | 'switch' | 'where' | 'while' | 'as'
	| 'catch' | 'is' | 'rethrows' | 'super' | 'self' | 'throw' | 'throws' | 'try' | 'async' | 'await' | 'some'
	| 'override' | 'mutating' | 'final' | 'lazy' | 'weak' ;
ATTRIBUTE : '@' [\p{L}_] [\p{L}\p{N}_]* ;
IDENT : [\p{L}_] [\p{L}\p{N}_]* | '`' [\p{L}_] [\p{L}\p{N}_]* '`' | '$' [0-9]+ ;
LINE_COMMENT_START : '//' -> pushMode(LINE_COMMENT) ;
DOC_COMMENT_START : '/**' {_input.LA(1) != '/'}? -> pushMode(BLOCK_COMMENT) ;
BLOCK_COMMENT_START : '/*' -> pushMode(BLOCK_COMMENT) ;
WS : [ \t\r\n\f]+ ;
OPEN_PAREN : '(' -> type(PUNCT), pushMode(DEFAULT_MODE) ;
CLOSE_PAREN : ')' { if (!_modeStack.isEmpty()) popMode(); } -> type(PUNCT) ;
PUNCT : [-+*/%=<>!&|^~?:;,.[\]{}@#\\] ;
ERR : . ;

mode LINE_COMMENT;
LINE_COMMENT_END : [\r\n] -> popMode ;
LINE_COMMENT_TEXT : ~[\r\n]+ ;
LINE_COMMENT_ERR : . -> type(ERR) ;

mode BLOCK_COMMENT;
BLOCK_COMMENT_END : '*/' -> popMode ;
NESTED_COMMENT_START : '/*' -> pushMode(BLOCK_COMMENT) ;
BLOCK_COMMENT_TEXT : ~[*/]+ | [*/] ;
BLOCK_COMMENT_ERR : . -> type(ERR) ;

mode DQ;
DQ_CLOSE : '"' -> popMode ;
DQ_INTERP : '\\(' -> pushMode(DEFAULT_MODE) ;
DQ_TEXT : ~["\\\r\n]+ ;
DQ_ESCAPE : '\\' ~[\r\n(] ('{' [0-9a-fA-F]+ '}')? ;
DQ_NL : [\r\n] -> type(DQ_ERR), popMode ;
DQ_ERR : . ;

mode TDQ;
TDQ_CLOSE : '"""' -> popMode ;
TDQ_INTERP : '\\(' -> pushMode(DEFAULT_MODE) ;
TDQ_TEXT : ~["\\]+ | '"' ;
TDQ_ESCAPE : '\\' ~[(] ('{' [0-9a-fA-F]+ '}')? ;
TDQ_ERR : . ;

mode RAW;
RAW_CLOSE : '"#' -> popMode ;
RAW_INTERP : '\\#(' -> pushMode(DEFAULT_MODE) ;
RAW_ESCAPE : '\\#' ~[(] ;
RAW_TEXT : (~["\\\r\n]+ | [\\"]) -> type(DQ_TEXT) ;
RAW_ERR : . ;

mode RAW_TDQ;
RAW_TDQ_CLOSE : '"""#' -> popMode ;
RAW_TDQ_INTERP : '\\#(' -> type(RAW_INTERP), pushMode(DEFAULT_MODE) ;
RAW_TDQ_ESCAPE : '\\#' ~[(] -> type(RAW_ESCAPE) ;
RAW_TDQ_TEXT : (~["\\]+ | [\\"]) -> type(TDQ_TEXT) ;
RAW_TDQ_ERR : . -> type(RAW_ERR) ;
