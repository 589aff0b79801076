// XML: tags, attributes (name = value), text, entities, comments, CDATA and processing instructions.
lexer grammar XmlLexer;

tokens { TAG_OPEN, COMMENT, PUNCT, WS, TEXT, ENTITY, U7, END_TAG, U9, TAG_WS, TAG_CLOSE, ATTR_NAME, EQ, TAG_NL,
	EMPTY_CLOSE, DQ_VALUE, U17, SQ_VALUE, VALUE_WS, U20, PI, CDATA }

COMMENT : '<!--' .*? '-->' ;
CDATA : '<![CDATA[' .*? ']]>' ;
PI : '<?' .*? '?>' | '<!' ~[>[\-] (~[>[] | '[' ~[\]]* ']')* '>' ;
TAG_OPEN : '<' NAME -> pushMode(TAG) ;
END_TAG : '</' NAME [ \t\r\n]* '>' ;
ENTITY : '&' [#a-zA-Z0-9]+ ';' ;
WS : [ \t\r\n\f]+ ;
TEXT : ~[<& \t\r\n\f]+ ;
PUNCT : [<&>] ;
ERR : . ;

mode TAG;
TAG_CLOSE : '>' -> popMode ;
EMPTY_CLOSE : '/>' -> popMode ;
ATTR_NAME : NAME ;
EQ : '=' -> pushMode(VALUE) ;
TAG_WS : [ \t\f]+ ;
TAG_NL : [\r\n]+ ;
TAG_ERR : . -> type(ERR) ;

mode VALUE;
DQ_VALUE : '"' ~[<"]* '"' -> popMode ;
SQ_VALUE : '\'' ~[<']* '\'' -> popMode ;
VALUE_WS : [ \t\r\n\f]+ ;
VALUE_ERR : . -> type(ERR), popMode ;

fragment NAME : [\p{L}_:] [\p{L}\p{N}_:.\-]* ;
