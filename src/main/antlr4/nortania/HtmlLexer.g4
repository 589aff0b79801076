// HTML: '<name' and '</name' are keywords, attribute names identifiers, values strings, entities literals.
lexer grammar HtmlLexer;

tokens { STRING, LITERAL, PUNCT, KEYWORD, IDENT, WS, COMMENT, DECL }

COMMENT : '<!--' .*? '-->' ;
DECL : '<!' ~[>]* '>' | '<?' .*? '?>' ;
LITERAL : '&' [#a-zA-Z0-9]+ ';' ;
TAG_OPEN : '<' '/'? [a-zA-Z] [a-zA-Z0-9:\-]* -> type(KEYWORD), pushMode(TAG) ;
WS : [ \t\r\n\f]+ ;
IDENT : ~[<& \t\r\n\f]+ ;
TEXT : [<&] -> type(IDENT) ;
ERR : . ;

mode TAG;
TAG_CLOSE : '/'? '>' -> type(PUNCT), popMode ;
ATTR : [a-zA-Z_:@] [a-zA-Z0-9_:.\-]* -> type(IDENT) ;
PUNCT : '=' ;
STRING : '"' ~["]* '"' | '\'' ~[']* '\'' | ~[ \t\r\n\f"'=<>`/]+ ;
TAG_WS : [ \t\r\n\f]+ -> type(WS) ;
TAG_ERR : . -> type(ERR) ;
