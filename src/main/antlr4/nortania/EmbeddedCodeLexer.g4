// JSP: HTML markup with <% %> scriptlets (Java code), <%-- --%> comments, tags and attributes, entities.
lexer grammar EmbeddedCodeLexer;

tokens { TAG_OPEN, COMMENT, CODE_OPEN, END_TAG, TEXT, WS, ENTITY, U8, TAG_WS, ATTR, TAG_CLOSE, U12, TAG_NL, DIRECTIVE_ATTR,
	EMPTY_CLOSE, DECL, U17, EQ, U19, VALUE_WS, VALUE_PUNCT, DQ_VALUE, U23, SQ_VALUE, VALUE_NL, U26, U27, U28, U29,
	CODE_CLOSE, CODE_STRING, CODE_LITERAL, CODE_TYPE, CODE_KEYWORD, CODE_IDENT, CODE_LINE_COMMENT, CODE_BLOCK_COMMENT,
	CODE_WS, CODE_PUNCT }

@members { private String rawEnd; }

COMMENT : '<!--' .*? '-->' | '<%--' .*? '--%>' ;
CODE_OPEN : '<%' [=!@]? -> pushMode(CODE) ;
EL_OPEN : '${' -> type(CODE_OPEN), pushMode(EL) ;
DECL : '<!' ~[>]* '>' | '<?' .*? '?>' ;
TAG_OPEN : '<' NAME { rawEnd = getText().matches("(?i)<(script|style)") ? "</" + getText().substring(1) : null; }
	-> pushMode(TAG) ;
END_TAG : '</' NAME [ \t\r\n]* '>' ;
ENTITY : '&' [#a-zA-Z0-9]+ ';' ;
WS : [ \t\r\n\f]+ ;
TEXT : ~[<&$ \t\r\n\f]+ | [<&$] ;
ERR : . ;

mode TAG;
TAG_CLOSE : '>' { popMode(); if (rawEnd != null) pushMode(RAW); } ;
EMPTY_CLOSE : '/>' -> popMode ;
ATTR : NAME ;
EQ : '=' -> pushMode(VALUE) ;
TAG_WS : [ \t\f]+ ;
TAG_NL : [\r\n]+ ;
TAG_ERR : . -> type(ERR) ;

mode VALUE;
DQ_VALUE : '"' ~["]* '"' -> popMode ;
SQ_VALUE : '\'' ~[']* '\'' -> popMode ;
VALUE_WS : [ \t\r\n\f]+ ;
VALUE_ERR : . -> type(ERR), popMode ;

// script and style content is text up to its end tag, with JSP code, comments and actions (<c:url ...>) in it
mode RAW;
RAW_END : '</' NAME {getText().equalsIgnoreCase(rawEnd)}? { rawEnd = null; } -> type(TAG_OPEN), mode(TAG) ;
RAW_COMMENT : '<%--' .*? '--%>' -> type(COMMENT) ;
RAW_ACTION : '<' '/'? [\p{L}_] [\p{L}\p{N}_.\-]* ':' ~[>]* '>' -> type(TAG_OPEN) ;
RAW_CODE_OPEN : '<%' [=!@]? -> type(CODE_OPEN), pushMode(CODE) ;
RAW_EL_OPEN : '${' -> type(CODE_OPEN), pushMode(EL) ;
RAW_TEXT : (~[<$]+ | [<$]) -> type(TEXT) ;

mode CODE;
CODE_CLOSE : '%>' -> popMode ;
CODE_STRING : '"' (~["\\\r\n] | '\\' .)* '"' ;
CODE_LITERAL : [0-9] [0-9a-zA-Z_.]* | '\'' (~['\\\r\n] | '\\' ~[\r\n]) '\'' | 'true' | 'false' | 'null' ;
CODE_TYPE : 'boolean' | 'byte' | 'char' | 'short' | 'int' | 'long' | 'float' | 'double' | 'void' | 'String' | 'Object' ;
CODE_KEYWORD : JAVA_KEYWORD ;
CODE_IDENT : [\p{L}_$] [\p{L}\p{N}_$]* ;
CODE_LINE_COMMENT : '//' ~[\r\n]* ;
CODE_BLOCK_COMMENT : '/*' .*? '*/' ;
CODE_WS : [ \t\r\n\f]+ ;
CODE_PUNCT : . ;

mode EL;
EL_CLOSE : '}' -> type(CODE_CLOSE), popMode ;
EL_STRING : ('"' ~["]* '"' | '\'' ~[']* '\'') -> type(CODE_STRING) ;
EL_LITERAL : [0-9] [0-9.]* -> type(CODE_LITERAL) ;
EL_KEYWORD : ('empty' | 'not' | 'and' | 'or' | 'eq' | 'ne' | 'lt' | 'gt' | 'le' | 'ge' | 'true' | 'false' | 'null') -> type(CODE_KEYWORD) ;
EL_IDENT : [\p{L}_$] [\p{L}\p{N}_$]* -> type(CODE_IDENT) ;
EL_WS : [ \t\r\n\f]+ -> type(CODE_WS) ;
EL_PUNCT : . -> type(CODE_PUNCT) ;

fragment NAME : [\p{L}_] [\p{L}\p{N}_:.\-]* ;
fragment JAVA_KEYWORD : 'abstract' | 'break' | 'case' | 'catch' | 'class' | 'continue' | 'default' | 'do' | 'else'
	| 'extends' | 'final' | 'finally' | 'for' | 'if' | 'import' | 'include' | 'instanceof' | 'new' | 'page' | 'private'
	| 'protected' | 'public' | 'return' | 'static' | 'super' | 'switch' | 'this' | 'throw' | 'try' | 'while' | 'var' ;
