// JSON, JSONC and JSON5: strings, numbers, true/false/null, unquoted keys, comments.
lexer grammar JsonLexer;

tokens { STRING, LITERAL, PUNCT, KEYWORD, IDENT, WS, COMMENT }

STRING : '"' (~["\\\r\n] | '\\' .)* '"' | '\'' (~['\\\r\n] | '\\' .)* '\'' ;
LITERAL : [-+]? ([0-9] [0-9a-fA-FxX.]* ([eE] [-+]? [0-9]+)? | '.' [0-9]+ | 'Infinity' | 'NaN') ;
KEYWORD : 'true' | 'false' | 'null' ;
IDENT : [\p{L}_$] [\p{L}\p{N}_$]* ;
WS : [ \t\r\n\f\u00A0\uFEFF]+ ;
COMMENT : '//' ~[\r\n]* | '/*' .*? '*/' ;
PUNCT : [{}[\]:,] ;
ERR : . ;
