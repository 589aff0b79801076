// PowerShell: shebang, '#' and <# #> comments, '…' strings, "…" and @"…"@ strings with `escapes in their own modes,
// [types], keywords and -operators, variables and cmdlets.
lexer grammar ScriptLexer;

options { caseInsensitive = true; }

tokens { SHEBANG, SQ_STRING, DQ_OPEN, HERE_OPEN, LITERAL, PUNCT, TYPE, KEYWORD, IDENT, WS, COMMENT, BLOCK_COMMENT,
	ERR, DQ_TEXT, DQ_CLOSE, DQ_ESCAPE, DQ_ERR, HERE_TEXT, HERE_ESCAPE, HERE_ERR }

SHEBANG : '#!' ~[\r\n]* {_tokenStartCharIndex == 0}? ;
BLOCK_COMMENT : '<#' .*? '#>' ;
COMMENT : '#' ~[\r\n]* ;
SQ_STRING : '\'' (~['] | '\'\'')* '\'' | '@\'' .*? '\n\'@' ;
DQ_OPEN : '"' -> pushMode(DQ) ;
HERE_OPEN : '@"' -> pushMode(HERE) ;
LITERAL : [0-9] [0-9a-z_.]* | '$true' | '$false' | '$null' ;
TYPE : '[' [a-z_] [a-z0-9_.]* ('[]')? ']' ;
KEYWORD : 'begin' | 'break' | 'catch' | 'class' | 'continue' | 'data' | 'do' | 'dynamicparam' | 'else' | 'elseif'
	| 'end' | 'enum' | 'exit' | 'filter' | 'finally' | 'for' | 'foreach' | 'function' | 'if' | 'in' | 'param'
	| 'process' | 'return' | 'switch' | 'throw' | 'trap' | 'try' | 'until' | 'using' | 'while'
	| '-' ('eq' | 'ne' | 'gt' | 'ge' | 'lt' | 'le' | 'like' | 'notlike' | 'match' | 'notmatch' | 'contains'
	| 'notcontains' | 'in' | 'notin' | 'replace' | 'and' | 'or' | 'not' | 'xor' | 'is' | 'isnot' | 'as' | 'f') ;
IDENT : '$' ([a-z_] [a-z0-9_:]* | '{' ~[}]* '}' | [_?^$]) | [a-z_] [a-z0-9_\-]* ;
WS : [ \t\r\n\f]+ | '`' '\r'? '\n' ;
PUNCT : [-+*/%=<>!&|^~?:;,.()[\]{}@$`\\] ;
ERR : . ;

mode DQ;
DQ_CLOSE : '"' -> popMode ;
DQ_ESCAPE : '`' . | '""' ;
DQ_TEXT : ~["`]+ ;
DQ_ERR : . ;

mode HERE;
HERE_CLOSE : '\n"@' -> type(DQ_CLOSE), popMode ;
HERE_ESCAPE : '`' . ;
HERE_TEXT : ~[`\n]+ | '\n' ;
HERE_ERR : . ;
