// Generic configuration files (.conf, .cfg, .env): comment, string, literal, punctuation, key/word, whitespace.
lexer grammar ConfigLexer;

tokens { COMMENT, STRING, LITERAL, PUNCT, IDENT, WS }

COMMENT : ('#' | {_input.LA(-1) < 0 || Character.isWhitespace(_input.LA(-1))}? (';' | '//')) ~[\r\n]* ;
STRING : '"' (~["\\\r\n] | '\\' .)* '"' | '\'' ~['\r\n]* '\'' ;
LITERAL : [-+]? [0-9] [0-9a-zA-Z_.:]* | 'true' | 'false' | 'yes' | 'no' | 'on' | 'off' ;
IDENT : [\p{L}_$] [\p{L}\p{N}_.$\-]* ;
PUNCT : [=:,.()[\]{}<>/\\*+\-&|!?@%^~`'"$] ;
WS : [ \t\r\n\f]+ ;
ERR : . ;
