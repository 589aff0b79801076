// CSS: at-rules and !important are keywords, selectors (.class, #id) are types.
lexer grammar CssLexer;

tokens { STRING, LITERAL, PUNCT, KEYWORD, TYPE, IDENT, WS, COMMENT }

STRING : '"' (~["\\\r\n] | '\\' ('\r\n' | .))* '"' | '\'' (~['\\\r\n] | '\\' ('\r\n' | .))* '\'' | 'url(' ~[)"'\r\n]+ ')' ;
LITERAL : '-'? ([0-9]+ ('.' [0-9]+)? | '.' [0-9]+) ([a-zA-Z]+ | '%')? | '#' [0-9a-fA-F]+ ;
KEYWORD : '@' NAME | '!' [ \t]* 'important' ;
TYPE : [.#] NAME | '::'? ':' NAME ;
IDENT : NAME ;
WS : [ \t\r\n\f]+ ;
COMMENT : '/*' .*? '*/' ;
PUNCT : [{}();:,<>+~*=[\]^$|.#!/%\-] ;
ERR : . ;

fragment NAME : ([-_a-zA-Z\u0080-\uFFFF] | ESC) ([-_a-zA-Z0-9\u0080-\uFFFF] | ESC)* ;
// an escaped character in a name (.md\:flex, .w-1\/2, .-end-\[16px\], as Tailwind writes its class names)
fragment ESC : '\\' ~[\r\n\f] ;
