// Generic C-like code without keyword knowledge (.proto, .thrift, .graphql): strings, numbers, words, comments.
lexer grammar PlainLexer;

tokens { STRING, LITERAL, PUNCT, IDENT, WS, LINE_COMMENT, BLOCK_COMMENT }

STRING : '"""' ('\\"""' | .)*? '"""' | '"' (~["\\\r\n] | '\\' .)* '"' | '\'' (~['\\\r\n] | '\\' .)* '\'' ;
LITERAL : [0-9] [0-9a-zA-Z_.]* ;
IDENT : [\p{L}_$] [\p{L}\p{N}_$]* ;
WS : [ \t\r\n\f]+ ;
LINE_COMMENT : ('//' | '#') ~[\r\n]* ;
BLOCK_COMMENT : '/*' .*? '*/' ;
PUNCT : [-+*/%=<>!&|^~?:;,.()[\]{}@\\`'"] ;
ERR : . ;
