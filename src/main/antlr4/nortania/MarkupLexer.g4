// HTML-like single-file components (Vue, Svelte): tags with attributes, text and entities, <script> and <style>
// bodies, and {{ }} / { } template expressions.
lexer grammar MarkupLexer;

tokens { TAG_OPEN, END_TAG, DECL, COMMENT, PI, STRAY, TEXT, AMP, ENTITY, BLOCK_OPEN, TAG_WS, TAG_CLOSE, ATTR, EQ,
	TAG_NL, EMPTY_CLOSE, DQ_VALUE, UQ_VALUE, VALUE_WS, U20,
	SCRIPT_END, SCRIPT_COMMENT, U23, SCRIPT_STRING, SCRIPT_PUNCT, SCRIPT_LITERAL, SCRIPT_WORD, U28, SCRIPT_WS,
	STYLE_END, STYLE_STRING, STYLE_PUNCT, U33, STYLE_WORD, U35, STYLE_WS,
	EXPR_END, EXPR_STRING, EXPR_PUNCT, EXPR_WORD, EXPR_LITERAL, EXPR_WS }

COMMENT : '<!--' .*? '-->' ;
DECL : '<!' ~[>]* '>' ;
PI : '<?' .*? '?>' ;
SCRIPT_OPEN : '<script' ([ \t\r\n] ~[>]*)? '>' -> type(BLOCK_OPEN), pushMode(SCRIPT) ;
STYLE_OPEN : '<style' ([ \t\r\n] ~[>]*)? '>' -> type(BLOCK_OPEN), pushMode(STYLE) ;
TAG_OPEN : '<' NAME -> pushMode(TAG) ;
END_TAG : '</' NAME [ \t\r\n]* '>' ;
EXPR_OPEN : '{{' -> type(EXPR_END), pushMode(EXPR) ;
ENTITY : '&' [#a-zA-Z0-9]+ ';' ;
AMP : '&' ;
STRAY : [<>] ;
TEXT : ~[<>&{]+ | '{' ;
ERR : . ;

mode TAG;
TAG_CLOSE : '>' -> popMode ;
EMPTY_CLOSE : '/>' -> popMode ;
ATTR : [\p{L}_:@#.\-] [\p{L}\p{N}_:.@#\-]* ;
EQ : '=' -> pushMode(VALUE) ;
TAG_WS : [ \t\f]+ ;
TAG_NL : [\r\n]+ ;
TAG_ERR : . -> type(ERR) ;

mode VALUE;
DQ_VALUE : ('"' ~["]* '"' | '\'' ~[']* '\'') -> popMode ;
BRACED_VALUE : BRACED -> type(UQ_VALUE), popMode ;	// a Svelte {expression}, whatever '>' or blanks it holds
UQ_VALUE : ~[ \t\r\n\f"'=<>`]+ -> popMode ;
VALUE_WS : [ \t\r\n\f]+ ;
VALUE_ERR : . -> type(ERR), popMode ;

mode SCRIPT;
SCRIPT_END : '</script' [ \t\r\n]* '>' -> popMode ;
SCRIPT_COMMENT : '//' ~[\r\n]* | '/*' .*? '*/' ;
SCRIPT_STRING : '"' (~["\\\r\n] | '\\' .)* '"' | '\'' (~['\\\r\n] | '\\' .)* '\'' | '`' (~[`\\] | '\\' .)* '`' ;
// a /regular expression/ where no division can stand (after '(', ',', '=', return ...), as in JavaScript
SCRIPT_REGEX : '/' {LinkedLexer.regexMayStart(_input, _tokenStartCharIndex)}?
	(~[*/\\\r\n[] | RE_PART) (~[/\\\r\n[] | RE_PART)* '/' [a-z]* -> type(SCRIPT_STRING) ;
SCRIPT_LITERAL : [0-9] [0-9a-zA-Z_.]* ;
SCRIPT_WORD : [\p{L}_$] [\p{L}\p{N}_$]* ;
SCRIPT_WS : [ \t\r\n\f]+ ;
SCRIPT_PUNCT : . ;

mode STYLE;
STYLE_END : '</style' [ \t\r\n]* '>' -> popMode ;
STYLE_STRING : '"' (~["\\\r\n] | '\\' .)* '"' | '\'' (~['\\\r\n] | '\\' .)* '\'' ;
STYLE_WORD : [-_a-zA-Z0-9#.%]+ | '/*' .*? '*/' ;
STYLE_WS : [ \t\r\n\f]+ ;
STYLE_PUNCT : . ;

mode EXPR;
EXPR_END : '}}' -> popMode ;
EXPR_STRING : '"' (~["\\\r\n] | '\\' .)* '"' | '\'' (~['\\\r\n] | '\\' .)* '\'' ;
EXPR_LITERAL : [0-9] [0-9a-zA-Z_.]* ;
EXPR_WORD : [\p{L}_$] [\p{L}\p{N}_$]* ;
EXPR_WS : [ \t\r\n\f]+ ;
EXPR_PUNCT : . ;

fragment BRACED : '{' (~[{}] | BRACED)* '}' ;
fragment RE_PART : '\\' . | '[' (~[\]\\\r\n] | '\\' .)* ']' ;
fragment NAME : [\p{L}_] [\p{L}\p{N}_:.\-]* ;
