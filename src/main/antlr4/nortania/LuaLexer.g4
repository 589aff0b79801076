// Lua: '--' and '--[[ ]]' comments, quoted and [[long]] strings, numbers/nil/true/false.
lexer grammar LuaLexer;

tokens { LINE_COMMENT, BLOCK_COMMENT, STRING, LITERAL, KEYWORD, IDENT, WS, PUNCT }

@members {
	/**	Whether the long bracket read so far ends with the closing bracket of its own level (as many '=').	*/
	private boolean closesLevel() {
		String text = getText();
		int open = text.indexOf('[');
		return text.endsWith(text.substring(open, text.indexOf('[', open + 1) + 1).replace('[', ']'));
	}
}

BLOCK_COMMENT : '--' LONG ;
LINE_COMMENT : '--' ~[\r\n]* ;
STRING : '"' (~["\\\r\n] | ESCAPE)* '"' | '\'' (~['\\\r\n] | ESCAPE)* '\'' | LONG ;
LITERAL : [0-9] [0-9a-fA-FxXpP.]* ([eE] [-+]? [0-9]+)? | '.' [0-9]+ | 'nil' | 'true' | 'false' ;
KEYWORD : 'and' | 'break' | 'do' | 'else' | 'elseif' | 'end' | 'for' | 'function' | 'goto' | 'if' | 'in' | 'local'
	| 'not' | 'or' | 'repeat' | 'return' | 'then' | 'until' | 'while' ;
IDENT : [\p{L}_] [\p{L}\p{N}_]* ;
WS : [ \t\r\n\f]+ ;
PUNCT : [-+*/%^#&~|<>=(){}[\];:,.] ;
ERR : . ;

// '\z' skips the white space after it, line breaks too
fragment ESCAPE : '\\' . | '\\z' [ \t\r\n\f]* ;
fragment LONG : '[' '='* '[' .*? ']' '='* ']' {closesLevel()}? ;
