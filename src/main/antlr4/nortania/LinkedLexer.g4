// JavaScript and TypeScript: strings, numbers, types, keywords, comments, and `template ${literals}` whose
// embedded expressions are lexed in their own mode.
lexer grammar LinkedLexer;

@members { /** Whether a '/' at {@code start} opens a regular expression: no division can stand after the code before it (comment lines left out). */
	static boolean regexMayStart(org.antlr.v4.runtime.CharStream input, int start) { String before = input.getText(
	org.antlr.v4.runtime.misc.Interval.of(Math.max(0, start - 1000), start - 1)).replaceAll("(?m)^[ \t]*//.*$", "").stripTrailing();
	return before.substring(Math.max(0, before.length() - 12)).matches("(?s)(.*((=>|[(,=:\\[!&|?{};])\\s*"
		+ "|\\b(return|typeof|case|in|of|yield|await|else|throw|void|delete)\\s*))?"); } }

tokens { DQ_STRING, SQ_STRING, LITERAL, PUNCT, TYPE, KEYWORD, IDENT, WS, LINE_COMMENT, BLOCK_COMMENT,
	TEMPLATE_OPEN, EXPR_OPEN, TEMPLATE_TEXT, TEMPLATE_CLOSE,
	E_DQ_STRING, E_SQ_STRING, E_PUNCT, E_KEYWORD, E_IDENT, E_LITERAL, E_WS, E_LINE_COMMENT, E_BLOCK_COMMENT }

DQ_STRING : DQ ;
SQ_STRING : SQ ;
LITERAL : NUMBER ;
TYPE : 'string' | 'number' | 'boolean' | 'any' | 'unknown' | 'never' | 'object' | 'symbol' | 'bigint' | 'void'
	| 'Array' | 'Object' | 'String' | 'Number' | 'Boolean' | 'Promise' | 'Map' | 'Set' | 'Date' | 'RegExp' | 'Error' ;
KEYWORD : KW ;
IDENT : ID ;
WS : [ \t\r\n\f\p{Zs}\uFEFF]+ ;
// a /regular expression/ where no division can stand (after '(', ',', '=', return ...)
REGEX : '/' {regexMayStart(_input, _tokenStartCharIndex)}? (~[*/\\\r\n[] | RE_PART)
	(~[/\\\r\n[] | RE_PART)* '/' [a-z]* -> type(DQ_STRING) ;
LINE_COMMENT : '//' ~[\r\n]* ;
BLOCK_COMMENT : '/*' .*? '*/' ;
TEMPLATE_OPEN : '`' -> pushMode(TEMPLATE) ;
PUNCT : [-+*/%=<>!&|^~?:;,.()[\]{}@#\\] ;
ERR : . ;

mode TEMPLATE;
TEMPLATE_CLOSE : '`' -> popMode ;
EXPR_OPEN : '${' -> pushMode(EXPR) ;
TEMPLATE_TEXT : (~[`$\\]+ | '\\' . | '$') ;
TEMPLATE_ERR : . -> type(ERR) ;

mode EXPR;
EXPR_CLOSE : '}' -> type(EXPR_OPEN), popMode ;
E_BRACE : '{' -> type(E_PUNCT), pushMode(EXPR) ;
E_TEMPLATE_OPEN : '`' -> type(TEMPLATE_OPEN), pushMode(TEMPLATE) ;
E_DQ_STRING : DQ ;
E_SQ_STRING : SQ ;
E_LITERAL : NUMBER ;
E_KEYWORD : KW ;
E_IDENT : ID ;
E_WS : [ \t\r\n\f\p{Zs}\uFEFF]+ ;
E_REGEX : '/' {regexMayStart(_input, _tokenStartCharIndex)}? (~[*/\\\r\n[] | RE_PART)
	(~[/\\\r\n[] | RE_PART)* '/' [a-z]* -> type(E_DQ_STRING) ;
E_LINE_COMMENT : '//' ~[\r\n]* ;
E_BLOCK_COMMENT : '/*' .*? '*/' ;
E_PUNCT : [-+*/%=<>!&|^~?:;,.()[\]@#\\] ;
E_ERR : . -> type(ERR) ;

fragment RE_PART : '\\' . | '[' (~[\]\\\r\n] | '\\' .)* ']' ;
fragment DQ : '"' (~["\\\r\n] | '\\' ('\r\n' | .))* '"' ;
fragment SQ : '\'' (~['\\\r\n] | '\\' ('\r\n' | .))* '\'' ;
fragment NUMBER : [0-9] [0-9a-zA-Z_.]* ([eE] [-+] [0-9]+)? | '.' [0-9]+ | 'true' | 'false' | 'null' | 'undefined'
	| 'NaN' | 'Infinity' ;
fragment ID : [\p{L}_$] [\p{L}\p{N}_$]* ;
fragment KW : 'async' | 'await' | 'break' | 'case' | 'catch' | 'class' | 'const' | 'continue' | 'debugger' | 'default'
	| 'delete' | 'do' | 'else' | 'export' | 'extends' | 'finally' | 'for' | 'from' | 'function' | 'if' | 'import'
	| 'in' | 'instanceof' | 'let' | 'new' | 'of' | 'return' | 'super' | 'switch' | 'this' | 'throw' | 'try'
	| 'typeof' | 'var' | 'while' | 'with' | 'yield' | 'interface' | 'type' | 'enum' | 'implements' | 'private'
	| 'protected' | 'public' | 'readonly' | 'static' | 'abstract' | 'declare' | 'namespace' | 'as' ;
