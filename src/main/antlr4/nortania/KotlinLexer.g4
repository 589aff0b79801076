// Kotlin: shebang, "…" and """…""" strings with $name / ${expr} templates, char literals with escapes, nested block
// comments.
lexer grammar KotlinLexer;

tokens { SHEBANG, COMMENT_START, WS, DQ_OPEN, LITERAL, KEYWORD, IDENT, TEMPLATE, U9, CHAR_ESCAPE, PUNCT,
	COMMENT_END, COMMENT_TEXT, DQ_CLOSE, DQ_TEXT, DQ_ESCAPE, DQ_ERR }

SHEBANG : '#!' ~[\r\n]* {_tokenStartCharIndex == 0}? ;
COMMENT_START : '/*' -> pushMode(BLOCK_COMMENT) ;
LINE_COMMENT_START : '//' -> type(COMMENT_START), pushMode(LINE_COMMENT) ;
WS : [ \t\r\n\f]+ ;
DQ_OPEN : '"' -> pushMode(DQ) ;
TDQ_OPEN : '"""' -> type(DQ_OPEN), pushMode(TDQ) ;
CHAR_ESCAPE : '\'\\' ~[\r\n] [0-9a-fA-F]* '\'' ;
// a number ends before '..' of a range (1..lastIndex) and the '.' of a call (0.toLong())
LITERAL : [0-9] [0-9a-zA-Z_]* ('.' [0-9] [0-9a-zA-Z_]*)? ([eE] [-+] [0-9]+ [fF]?)? | {_input.LA(-1) != '.'}? '.' [0-9]+
	| '\'' ~['\\\r\n] '\'' | 'true' | 'false' | 'null' ;
KEYWORD : 'as' | 'break' | 'class' | 'continue' | 'do' | 'else' | 'for' | 'fun' | 'if' | 'in' | 'interface' | 'is'
	| 'object' | 'package' | 'return' | 'super' | 'this' | 'throw' | 'try' | 'typealias' | 'typeof' | 'val' | 'var'
	| 'when' | 'while' | 'by' | 'catch' | 'constructor' | 'finally' | 'get' | 'import' | 'init' | 'set' | 'where'
	| 'abstract' | 'annotation' | 'companion' | 'const' | 'data' | 'enum' | 'final' | 'inline' | 'inner' | 'internal'
	| 'lateinit' | 'open' | 'override' | 'private' | 'protected' | 'public' | 'sealed' | 'suspend' | 'vararg'
	| 'actual' | 'crossinline' | 'expect' | 'external' | 'infix' | 'noinline' | 'operator' | 'out' | 'reified' | 'tailrec' ;
// a label (loop@), not the keyword before a label's name (return@loop, this@Outer)
TEMPLATE : '@' [\p{L}_] [\p{L}\p{N}_]* | [\p{L}_] [\p{L}\p{N}_]* '@'
	{!getText().matches("(return|break|continue|this|super)@")}? ;
IDENT : [\p{L}_] [\p{L}\p{N}_]* | '`' ~[`\r\n]+ '`' ;
OPEN_BRACE : '{' -> type(PUNCT), pushMode(DEFAULT_MODE) ;
CLOSE_BRACE : '}' { if (!_modeStack.isEmpty()) popMode(); } -> type(PUNCT) ;
PUNCT : [-+*/%=<>!&|^~?:;,.()[\]#\\$'] ;
ERR : . ;

mode LINE_COMMENT;
LINE_COMMENT_END : [\r\n] -> type(WS), popMode ;
LINE_COMMENT_TEXT : ~[\r\n]+ -> type(COMMENT_TEXT) ;
LINE_COMMENT_ERR : . -> type(ERR) ;

mode BLOCK_COMMENT;
COMMENT_END : '*/' -> popMode ;
NESTED_COMMENT : '/*' -> type(COMMENT_START), pushMode(BLOCK_COMMENT) ;
COMMENT_TEXT : ~[*/]+ | [*/] ;
BLOCK_COMMENT_ERR : . -> type(ERR) ;

mode DQ;
DQ_CLOSE : '"' -> popMode ;
DQ_VAR : '$' [\p{L}_] [\p{L}\p{N}_]* -> type(TEMPLATE) ;
DQ_EXPR : '${' -> type(TEMPLATE), pushMode(DEFAULT_MODE) ;
DQ_ESCAPE : '\\' ~[\r\n] ;
DQ_TEXT : ~["$\\\r\n]+ | '$' ;
DQ_NL : [\r\n] -> type(DQ_ERR), popMode ;
DQ_ERR : . ;

mode TDQ;
TDQ_CLOSE : '"""' '"'* -> type(DQ_CLOSE), popMode ;
TDQ_VAR : '$' [\p{L}_] [\p{L}\p{N}_]* -> type(TEMPLATE) ;
TDQ_EXPR : '${' -> type(TEMPLATE), pushMode(DEFAULT_MODE) ;
TDQ_TEXT : (~["$]+ | [$"]) -> type(DQ_TEXT) ;
TDQ_ERR : . -> type(ERR) ;
