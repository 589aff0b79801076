// YAML: '#' comments, quoted strings, numbers, true/false/null and anchors as keywords, plain scalars/keys.
lexer grammar YamlLexer;

tokens { COMMENT, STRING, LITERAL, PUNCT, KEYWORD, IDENT, WS }

COMMENT : '#' ~[\r\n]* ;
STRING : '"' (~["\\] | '\\' .)* '"' | '\'' (~['] | '\'\'')* '\'' ;
PUNCT : '---' | '...' | [-:,?|>[\]{}!] ;
LITERAL : [-+]? [0-9] [0-9a-zA-Z_.:\-]* | '.inf' | '.nan' ;
KEYWORD : 'true' | 'false' | 'null' | 'yes' | 'no' | 'on' | 'off' | 'True' | 'False' | 'Null' | '~' | [&*] ~[ \t\r\n,[\]{}]+ | '!!' [a-z]+ ;
IDENT : ~[ \t\r\n:#,[\]{}"'] (~[ \t\r\n:,[\]{}] | ':' ~[ \t\r\n])* ;
WS : [ \t\r\n\f]+ ;
ERR : . ;
