// Makefiles and Dockerfiles: directives/instructions, $(VAR) / ${VAR} / $@ interpolation, '#' comments.
lexer grammar InterpolatedLexer;

tokens { WS, COMMENT, STRING, LITERAL, PUNCT, KEYWORD, IDENT, INTERP, NL }

WS : [ \t\f]+ ;
NL : '\r'? '\n' | '\r' ;
COMMENT : {_input.LA(-1) != '\\'}? '#' ~[\r\n]* ;
STRING : '"' (~["\\\r\n] | '\\' ('\r\n' | .))* '"' | '\'' ~['\r\n]* '\'' ;
LITERAL : [0-9] [0-9a-zA-Z_.]* ;
INTERP : '$' ('(' ~[()\r\n]* ')' | '{' ~[{}\r\n]* '}' | [a-zA-Z_] [a-zA-Z0-9_]* | [0-9@<^+?*%$]) ;
KEYWORD : 'ifeq' | 'ifneq' | 'ifdef' | 'ifndef' | 'else' | 'endif' | 'include' | '-include' | 'define' | 'endef'
	| 'export' | 'unexport' | 'override' | 'vpath' | '.PHONY'
	| 'FROM' | 'RUN' | 'CMD' | 'LABEL' | 'EXPOSE' | 'ENV' | 'ADD' | 'COPY' | 'ENTRYPOINT' | 'VOLUME' | 'USER'
	| 'WORKDIR' | 'ARG' | 'ONBUILD' | 'STOPSIGNAL' | 'HEALTHCHECK' | 'SHELL' | 'AS' ;
IDENT : [\p{L}_] [\p{L}\p{N}_\-]* ;
PUNCT : [:=+?!;,.()[\]{}<>|&/\\*%@^~`'"$\-#] ;
ERR : . ;
