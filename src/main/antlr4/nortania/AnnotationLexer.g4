// Java .properties and manifest files: comments, keys, '=' / ':' separators, values with \ escapes and line
// continuations.
lexer grammar AnnotationLexer;

tokens { COMMENT, KEY, SEPARATOR, KEY_ESCAPE, WS, ERR, VALUE, VALUE_END, VALUE_ESCAPE, VALUE_ERR }

COMMENT : [#!] ~[\r\n]* ;
KEY : ~[ \t\r\n\f=:\\]+ ;
SEPARATOR : [ \t\f]* [=:] [ \t\f]* -> pushMode(VALUE_MODE) ;
KEY_ESCAPE : '\\' . ;
WS : [ \t\r\n\f]+ ;
ERR : . ;

mode VALUE_MODE;
VALUE : ~[\r\n\\]+ ;
VALUE_END : ('\r' '\n'? | '\n') -> popMode ;
VALUE_ESCAPE : '\\' ('\r\n' | .) ;
VALUE_ERR : . ;
