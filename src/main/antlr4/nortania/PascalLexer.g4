// Pascal/Delphi: { } (* *) // comments, 'strings' with '' doubled quotes, #13 character codes, numbers ($hex,
// %binary), words (keywords included) and symbols.
lexer grammar PascalLexer;

options { caseInsensitive = true; }

tokens { COMMENT, WS, QUOTE_OPEN, CHAR_CODE, LITERAL, IDENT, PUNCT, NL, QUOTE_TEXT, QUOTE_CLOSE, QUOTE_ESCAPE, QUOTE_ERR }

COMMENT : '{' ~[}]* '}' | '(*' .*? '*)' | '//' ~[\r\n]* ;
WS : [ \t\f]+ ;
NL : [\r\n]+ ;
QUOTE_OPEN : '\'' -> pushMode(QUOTE) ;
CHAR_CODE : '#' ('$' [0-9a-f]+ | [0-9]+) ;
LITERAL : [0-9] [0-9_]* ('.' [0-9]+)? ('e' [-+]? [0-9]+)? | '$' [0-9a-f]+ | '%' [01]+ | '&' [0-7]+ ;
IDENT : '&'? [a-z_] [a-z0-9_]* ;
// '%' also starts the registers of asm blocks in AT&T syntax (%eax)
PUNCT : [-+*/=<>@^:;,.()[\]$#&%] ;
ERR : . ;

mode QUOTE;
QUOTE_ESCAPE : '\'\'' ;
QUOTE_CLOSE : '\'' -> popMode ;
QUOTE_TEXT : ~['\r\n]+ ;
QUOTE_NL : [\r\n] -> type(QUOTE_ERR), popMode ;
QUOTE_ERR : . ;
