// INI files: [section] is a type, ';' and '#' start comments.
lexer grammar IniLexer;

tokens { STRING, LITERAL, SECTION, KEYWORD, IDENT, WS, SEMI_COMMENT, HASH_COMMENT, PUNCT }

SEMI_COMMENT : ';' ~[\r\n]* ;
HASH_COMMENT : '#' ~[\r\n]* ;
SECTION : '[' ~[\]\r\n]* ']' ;
STRING : '"' (~["\\\r\n] | '\\' .)* '"' | '\'' ~['\r\n]* '\'' ;
KEYWORD : 'true' | 'false' | 'yes' | 'no' | 'on' | 'off' | 'none' | 'True' | 'False' ;
LITERAL : [-+]? [0-9] [0-9a-zA-Z_.:]* ;
IDENT : [\p{L}_$%] [\p{L}\p{N}_.$%\-]* ;
PUNCT : [=:,[\]{}()/\\.\-+*&|!@~^<>?`'"] ;
WS : [ \t\r\n\f]+ ;
ERR : . ;
