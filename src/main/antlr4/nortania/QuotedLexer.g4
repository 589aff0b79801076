// Go: "interpreted" strings and 'rune' literals in their own modes, `raw` strings, types, keywords, comments.
lexer grammar QuotedLexer;

tokens { DQ_OPEN, RAW_STRING, LITERAL, PUNCT, TYPE, KEYWORD, IDENT, WS, LINE_COMMENT, BLOCK_COMMENT,
	DQ_CLOSE, DQ_TEXT, DQ_ESCAPE, DQ_ERR, RUNE_OPEN, RUNE_TEXT, RUNE_CLOSE, RUNE_ESCAPE, RUNE_ERR }

DQ_OPEN : '"' -> pushMode(DQ) ;
RUNE_OPEN : '\'' -> pushMode(RUNE) ;
RAW_STRING : '`' ~[`]* '`' ;
LITERAL : [0-9] [0-9a-zA-Z_.]* ([eEpP] [-+] [0-9]+ 'i'?)? | '.' [0-9]+ | 'true' | 'false' | 'nil' | 'iota' ;
TYPE : 'bool' | 'byte' | 'complex64' | 'complex128' | 'error' | 'float32' | 'float64' | 'int' | 'int8' | 'int16'
	| 'int32' | 'int64' | 'rune' | 'string' | 'uint' | 'uint8' | 'uint16' | 'uint32' | 'uint64' | 'uintptr' | 'any' ;
KEYWORD : 'break' | 'case' | 'chan' | 'const' | 'continue' | 'default' | 'defer' | 'else' | 'fallthrough' | 'for'
	| 'func' | 'go' | 'goto' | 'if' | 'import' | 'interface' | 'map' | 'package' | 'range' | 'return' | 'select'
	| 'struct' | 'switch' | 'type' | 'var' ;
IDENT : [\p{L}_] [\p{L}\p{N}_]* ;
WS : [ \t\r\n\f]+ ;
LINE_COMMENT : '//' ~[\r\n]* ;
BLOCK_COMMENT : '/*' .*? '*/' ;
PUNCT : [-+*/%=<>!&|^~:;,.()[\]{}] ;
ERR : . ;

mode DQ;
DQ_CLOSE : '"' -> popMode ;
DQ_TEXT : ~["\\\r\n]+ ;
DQ_ESCAPE : '\\' ~[\r\n] ;
DQ_NL : [\r\n] -> type(DQ_ERR), popMode ;
DQ_ERR : . ;

mode RUNE;
RUNE_CLOSE : '\'' -> popMode ;
RUNE_TEXT : ~['\\\r\n]+ ;
RUNE_ESCAPE : '\\' ~[\r\n] [0-9a-fA-F]* ;
RUNE_NL : [\r\n] -> type(RUNE_ERR), popMode ;
RUNE_ERR : . ;
