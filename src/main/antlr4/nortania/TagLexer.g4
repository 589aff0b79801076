// Tag markup such as SVG or XAML: tags, comments, attributes with quoted values and character references.
lexer grammar TagLexer;

tokens { TAG_OPEN, COMMENT_START, ERR, WS, COMMENT_TEXT, TAG_END, DQ_OPEN, DQ_CLOSE, DQ_REF, DQ_TEXT, ATTR, EQ, VALUE,
	U14, SQ_OPEN, SQ_CLOSE, SQ_TEXT, SQ_REF }

COMMENT_START : '<!--' -> pushMode(COMMENT) ;
// a CDATA section (a <script>'s or <style>'s code) is text up to its ']]>', whatever '<' or '>' it holds
CDATA : '<![CDATA[' .*? ']]>' -> type(WS) ;
DECL : ('<?' .*? '?>' | '<!' ~[>\-] ~[>]* '>') -> type(TAG_OPEN) ;
TAG_OPEN : '<' NAME -> pushMode(TAG) ;
END_TAG : '</' NAME [ \t\r\n]* '>' -> type(TAG_END) ;
REF : '&' [#a-zA-Z0-9]+ ';' -> type(DQ_REF) ;
WS : ~[<&]+ | [<&] ;
ERR : . ;

mode COMMENT;
COMMENT_END : '-->' -> type(COMMENT_START), popMode ;
COMMENT_TEXT : ~[-]+ | '-' ;
COMMENT_ERR : . -> type(ERR) ;

mode TAG;
TAG_END : '/'? '>' -> popMode ;
ATTR : NAME ;
EQ : '=' ;
DQ_OPEN : '"' -> pushMode(DQ) ;
SQ_OPEN : '\'' -> pushMode(SQ) ;
VALUE : ~[ \t\r\n\f"'=<>/]+ ;
TAG_WS : [ \t\r\n\f]+ -> type(WS) ;
TAG_ERR : . -> type(ERR) ;

mode DQ;
DQ_CLOSE : '"' -> popMode ;
DQ_REF : '&' [#a-zA-Z0-9]+ ';' ;
DQ_TEXT : ~["&]+ | '&' ;
DQ_ERR : . -> type(ERR) ;

mode SQ;
SQ_CLOSE : '\'' -> popMode ;
SQ_REF : '&' [#a-zA-Z0-9]+ ';' ;
SQ_TEXT : ~['&]+ | '&' ;
SQ_ERR : . -> type(ERR) ;

fragment NAME : [\p{L}_:] [\p{L}\p{N}_:.\-]* ;
