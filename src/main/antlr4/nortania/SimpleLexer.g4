// Rust: strings (also raw and byte strings), chars and numbers, keywords, identifiers and lifetimes, comments.
lexer grammar SimpleLexer;

tokens { STRING, LITERAL, PUNCT, KEYWORD, IDENT, WS, COMMENT }

STRING : 'b'? '"' (~["\\] | '\\' .)* '"' | 'b'? 'r' RAW ;
LITERAL : [0-9] [0-9a-zA-Z_.]* | 'b'? '\'' (~['\\\r\n] | '\\' ~[\r\n] [0-9a-fA-F{}]*) '\'' | 'true' | 'false' ;
KEYWORD : 'as' | 'async' | 'await' | 'break' | 'const' | 'continue' | 'crate' | 'dyn' | 'else' | 'enum' | 'extern'
	| 'fn' | 'for' | 'if' | 'impl' | 'in' | 'let' | 'loop' | 'match' | 'mod' | 'move' | 'mut' | 'pub' | 'ref'
	| 'return' | 'self' | 'Self' | 'static' | 'struct' | 'super' | 'trait' | 'type' | 'unsafe' | 'use' | 'where'
	| 'while' | 'macro_rules' ;
IDENT : '\''? [\p{L}_] [\p{L}\p{N}_]* ;
WS : [ \t\r\n\f]+ ;
COMMENT : '//' ~[\r\n]* | BLOCK_COMMENT ;
PUNCT : [-+*/%=<>!&|^~?:;,.()[\]{}@#$\\] ;
ERR : . ;

fragment RAW : '"' .*? '"' | '#' RAW '#' ;
fragment BLOCK_COMMENT : '/*' (BLOCK_COMMENT | .)*? '*/' ;
