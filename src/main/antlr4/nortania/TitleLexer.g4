// TOML: [table] and [[array]] headers, keys, '=' values (strings, numbers/dates, true/false, arrays and inline tables).
lexer grammar TitleLexer;

tokens { TABLE, ARRAY_TABLE, STRING, LITERAL, KEY, WS, COMMENT, U8, PUNCT, KEYWORD,
	V_COMMENT, N_COMMENT, V_IDENT, V_WS, V_STRING, V_LITERAL, U17, V_PUNCT }

ARRAY_TABLE : '[[' ~[\]\r\n]* ']]' ;
TABLE : '[' ~[\]\r\n]* ']' ;
STRING : STR ;
LITERAL : [0-9]+ ;
KEY : [A-Za-z0-9_\-]+ ;
WS : [ \t\r\n\f]+ ;
COMMENT : '#' ~[\r\n]* ;
EQ : '=' -> type(PUNCT), pushMode(VALUE) ;
PUNCT : [.,] ;
ERR : . ;

mode VALUE;
V_END : [\r\n]+ -> type(V_WS), popMode ;
V_COMMENT : '#' ~[\r\n]* ;
V_OPEN : [[{] -> type(V_PUNCT), pushMode(NESTED) ;
V_STRING : STR ;
KEYWORD : 'true' | 'false' ;
V_LITERAL : VALUE_LITERAL ;
V_IDENT : [A-Za-z_] [A-Za-z0-9_\-]* ;
V_WS : [ \t\f]+ ;
V_PUNCT : [=,.:] ;
V_ERR : . -> type(ERR) ;

mode NESTED;
N_CLOSE : [\]}] -> type(V_PUNCT), popMode ;
N_OPEN : [[{] -> type(V_PUNCT), pushMode(NESTED) ;
N_COMMENT : '#' ~[\r\n]* ;
N_STRING : STR -> type(V_STRING) ;
N_KEYWORD : ('true' | 'false') -> type(KEYWORD) ;
N_LITERAL : VALUE_LITERAL -> type(V_LITERAL) ;
N_IDENT : [A-Za-z_] [A-Za-z0-9_\-]* -> type(V_IDENT) ;
N_WS : [ \t\r\n\f]+ -> type(V_WS) ;
N_PUNCT : [=,.:] -> type(V_PUNCT) ;
N_ERR : . -> type(ERR) ;

fragment STR : '"""' .*? '"""' '"'? '"'? | '\'\'\'' .*? '\'\'\'' | '"' (~["\\\r\n] | '\\' .)* '"' | '\'' ~['\r\n]* '\'' ;
fragment VALUE_LITERAL : [-+]? ([0-9] [0-9a-zA-Z_.:+\-]* | 'inf' | 'nan') ;
