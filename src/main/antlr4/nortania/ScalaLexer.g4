// Scala: "…" and """…""" strings, s"…" / f"…" interpolated strings with $name and ${expr}, literals and
// annotations (code), keywords, comments.
lexer grammar ScalaLexer;

tokens { STRING, TRIPLE_STRING, CODE, PUNCT, KEYWORD, IDENT, WS, LINE_COMMENT, BLOCK_COMMENT,
	INTERP_OPEN, INTERP_TEXT, INTERP_ESCAPE, INTERP_ERR, INTERP_CLOSE,
	TINTERP_OPEN, TINTERP_ESCAPE, TINTERP_ERR,
	VAR_REF, EXPR_OPEN, EXPR_CLOSE, EXPR_BRACE, EXPR_CODE, EXPR_WS, EXPR_COMMENT, EXPR_STRING, EXPR_LITERAL }

TINTERP_OPEN : [a-z]+ '"""' -> pushMode(TINTERP) ;
INTERP_OPEN : [a-z]+ '"' -> pushMode(INTERP) ;
TRIPLE_STRING : '"""' .*? '"""' '"'* ;
STRING : '"' (~["\\\r\n] | '\\' .)* '"' ;
CODE : [0-9] [0-9a-zA-Z_.]* ([eE] [-+] [0-9]+ [a-zA-Z]?)? | '\'' (~['\\\r\n] | '\\' ~[\r\n] [0-9a-fA-F]*) '\''
	| 'true' | 'false' | 'null' | '@' [\p{L}_] [\p{L}\p{N}_.]* ;
KEYWORD : 'abstract' | 'case' | 'catch' | 'class' | 'def' | 'do' | 'else' | 'enum' | 'extends' | 'export' | 'final'
	| 'finally' | 'for' | 'forSome' | 'given' | 'if' | 'implicit' | 'import' | 'lazy' | 'match' | 'new' | 'object'
	| 'override' | 'package' | 'private' | 'protected' | 'return' | 'sealed' | 'super' | 'then' | 'this' | 'throw'
	| 'trait' | 'try' | 'type' | 'val' | 'var' | 'while' | 'with' | 'yield' | 'using' | 'extension' ;
IDENT : [\p{L}_$] [\p{L}\p{N}_$]* | '`' ~[`\r\n]+ '`' ;
WS : [ \t\r\n\f]+ ;
LINE_COMMENT : '//' ~[\r\n]* ;
BLOCK_COMMENT : '/*' (BLOCK_COMMENT | .)*? '*/' ;
// operators may also be made of math and other symbols (→, ⇒, ←)
PUNCT : [-+*/%=<>!&|^~?:;,.()[\]{}#\\@'\p{Sm}\p{So}] ;
ERR : . ;

mode INTERP;
INTERP_CLOSE : '"' -> popMode ;
INTERP_ESCAPE : '\\' ~[\r\n] | '$$' ;
VAR_REF : '$' [\p{L}_] [\p{L}\p{N}_]* ;
EXPR_OPEN : '${' -> pushMode(EXPR) ;
INTERP_TEXT : ~["\\$\r\n]+ | '$' ;
INTERP_NL : [\r\n] -> type(INTERP_ERR), popMode ;
INTERP_ERR : . ;

mode TINTERP;
TINTERP_CLOSE : '"""' '"'* -> type(INTERP_CLOSE), popMode ;
TINTERP_ESCAPE : '$$' ;
TINTERP_VAR : '$' [\p{L}_] [\p{L}\p{N}_]* -> type(VAR_REF) ;
TINTERP_EXPR : '${' -> type(EXPR_OPEN), pushMode(EXPR) ;
TINTERP_TEXT : (~["$]+ | [$"]) -> type(INTERP_TEXT) ;
TINTERP_ERR : . ;

mode EXPR;
EXPR_CLOSE : '}' -> popMode ;
EXPR_BRACE : '{' -> pushMode(EXPR) ;
EXPR_STRING : '"' (~["\\\r\n] | '\\' .)* '"' ;
EXPR_LITERAL : [0-9] [0-9a-zA-Z_.]* ;
EXPR_WS : [ \t\r\n\f]+ ;
EXPR_COMMENT : '/*' .*? '*/' ;
EXPR_CODE : [\p{L}_$] [\p{L}\p{N}_$]* | . ;
