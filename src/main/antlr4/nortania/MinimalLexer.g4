// Assembler sources: numbers and quoted constants are literals, mnemonics/registers/labels/directives identifiers.
lexer grammar MinimalLexer;

tokens { LITERAL, PUNCT, IDENT, WS, LINE_COMMENT, BLOCK_COMMENT }

LITERAL : ('-' | '#' '-'?)? [0-9] [0-9a-zA-Z_.]* | [$&] [0-9a-fA-F]+ | '"' (~["\\\r\n] | '\\' .)* '"' | '\'' (~['\\\r\n] | '\\' .)* '\'' ;
IDENT : [\p{L}_.%$@?] [\p{L}\p{N}_.$@?]* ;
WS : [ \t\r\n\f]+ ;
LINE_COMMENT : (';' | '#' ~[-0-9\r\n] | '#-' ~[0-9\r\n] | '//' | '@ ') ~[\r\n]* | '#' '-'? ;
BLOCK_COMMENT : '/*' .*? '*/' ;
PUNCT : [-+*/%=<>!&|^~:,.()[\]{}\\#@$'"] ;
ERR : . ;
