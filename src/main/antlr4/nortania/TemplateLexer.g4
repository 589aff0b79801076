// Windows batch files: REM and :: comments, %1 parameters, %VAR% / !VAR! variables (also inside "…"), commands.
lexer grammar TemplateLexer;

options { caseInsensitive = true; }

tokens { COMMENT, PARAMETER, VARIABLE, DQ_OPEN, LITERAL, PUNCT, KEYWORD, IDENT, WS, DQ_TEXT, DQ_PARAMETER, DQ_VARIABLE,
	DQ_CLOSE }

COMMENT : ('rem' ([ \t] ~[\r\n]*)? | '::' ~[\r\n]*) ;
PARAMETER : PARAM ;
VARIABLE : VAR ;
DQ_OPEN : '"' -> pushMode(DQ) ;
LITERAL : [0-9]+ ;
KEYWORD : 'echo' | 'set' | 'if' | 'else' | 'for' | 'in' | 'do' | 'goto' | 'call' | 'exit' | 'not' | 'exist'
	| 'defined' | 'errorlevel' | 'equ' | 'neq' | 'lss' | 'leq' | 'gtr' | 'geq' | 'setlocal' | 'endlocal' | 'shift'
	| 'pause' | 'cd' | 'pushd' | 'popd' | 'start' | 'off' | 'on' | 'nul' ;
IDENT : [a-z_\u0080-\uFFFF] [a-z0-9_.\-\u0080-\uFFFF]* ;
WS : [ \t\r\n\f]+ | '^' '\r'? '\n' ;
PUNCT : [-+*/%=<>!&|^~?:;,.()[\]{}@#\\$'`"] ;
ERR : . ;

mode DQ;
DQ_CLOSE : '"' -> popMode ;
DQ_NL : [\r\n] -> type(DQ_CLOSE), popMode ;
DQ_PARAMETER : PARAM ;
DQ_VARIABLE : VAR ;
DQ_TEXT : ~["%!\r\n]+ | [%!] ;
DQ_ERR : . -> type(ERR) ;

fragment PARAM : '%' ('~' [a-z$:]*)? [0-9*] | '%%' [a-z] ;
fragment VAR : '%' [a-z_] ~[%\r\n"]* '%' | '!' [a-z_] ~[!\r\n"]* '!' ;
