// HTML: '<name' and '</name' are keywords, attribute names identifiers, values strings, entities literals.
lexer grammar HtmlLexer;

tokens { STRING, LITERAL, PUNCT, KEYWORD, IDENT, WS, COMMENT, DECL }

@members { private String rawEnd; }

COMMENT : '<!--' .*? '-->' ;
DECL : '<!' ~[>]* '>' | '<?' .*? '?>' ;
LITERAL : '&' [#a-zA-Z0-9]+ ';' ;
TAG_OPEN : '<' '/'? [a-zA-Z] [a-zA-Z0-9:\-]* { rawEnd = getText().matches("(?i)<(script|style)") ? "</" + getText().substring(1) : null; }
	-> type(KEYWORD), pushMode(TAG) ;
WS : [ \t\r\n\f]+ ;
IDENT : ~[<& \t\r\n\f]+ ;
TEXT : [<&] -> type(IDENT) ;
ERR : . ;

mode TAG;
TAG_CLOSE : '/'? '>' { popMode(); if (rawEnd != null && getText().equals(">")) pushMode(RAW); } -> type(PUNCT) ;
ATTR : [a-zA-Z_:@] [a-zA-Z0-9_:.\-]* -> type(IDENT) ;
PUNCT : '=' ;
// an unquoted value may hold '/' (a URL), not the '/' of a closing '/>'
STRING : '"' ~["]* '"' | '\'' ~[']* '\'' | ('/'* ~[ \t\r\n\f"'=<>`/]+)+ ('/'+ {_input.LA(1) != '>'}?)? ;
TAG_WS : [ \t\r\n\f]+ -> type(WS) ;
TAG_ERR : . -> type(ERR) ;

// script and style content is raw text up to its end tag
mode RAW;
RAW_END : '</' [a-zA-Z]+ {getText().equalsIgnoreCase(rawEnd)}? { rawEnd = null; } -> type(KEYWORD), mode(TAG) ;
RAW_TEXT : (~'<'+ | '<') -> type(IDENT) ;
