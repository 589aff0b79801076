// Elixir: shebang, "…", """…""", '…' and '''…''' strings (with #{…} interpolation), ~sigils, ?c characters, :atoms,
// Module names as types, keywords, '#' comments.
lexer grammar ShebangLexer;

tokens { SHEBANG, DQ_OPEN, TDQ_OPEN, SQ_OPEN, TSQ_OPEN, SIGIL, QUOTED_ATOM, CHAR, CHAR_ESCAPE, LITERAL, U11, PUNCT, TYPE,
	U14, KEYWORD, U16, IDENT, WS, NL, COMMENT, U21, U22,
	DQ_TEXT, DQ_CLOSE, DQ_ESCAPE, SQ_TEXT, SQ_ESCAPE, SQ_CLOSE, TDQ_TEXT, DQ_INTERP, TDQ_CLOSE, TDQ_ESCAPE,
	TSQ_TEXT, SQ_INTERP, TSQ_ESCAPE, TSQ_CLOSE, TDQ_INTERP, U38, U39, U40, U41 }

SHEBANG : '#!' ~[\r\n]* {_tokenStartCharIndex == 0}? ;
COMMENT : '#' ~[\r\n]* ;
DQ_OPEN : '"' -> pushMode(DQ) ;
TDQ_OPEN : '"""' -> pushMode(TDQ) ;
SQ_OPEN : '\'' -> pushMode(SQ) ;
TSQ_OPEN : '\'\'\'' -> pushMode(TSQ) ;
SIGIL : '~' [a-zA-Z] ('"""' .*? '\n' [ \t]* '"""' | '\'\'\'' .*? '\n' [ \t]* '\'\'\'' | '(' ~[)]* ')' | '[' ~[\]]* ']' | '{' ~[}]* '}' | '/' (~[/\\] | '\\' .)* '/' | '|' ~[|]* '|'
	| '"' (~["\\] | '\\' .)* '"') [a-zA-Z]* ;
QUOTED_ATOM : ':"' (~["\\] | '\\' .)* '"' ;
CHAR_ESCAPE : '?\\' . ;
CHAR : '?' ~[ \t\r\n\\] ;
LITERAL : [0-9] [0-9a-zA-Z_.]* ([eE] [-+] [0-9]+)? | ':' [\p{L}_] [\p{L}\p{N}_]* [?!]? | [\p{L}_] [\p{L}\p{N}_]* ':'
	| 'true' | 'false' | 'nil' ;
TYPE : [A-Z] [a-zA-Z0-9_]* ;
KEYWORD : 'after' | 'alias' | 'and' | 'case' | 'catch' | 'cond' | 'def' | 'defp' | 'defmodule' | 'defmacro'
	| 'defmacrop' | 'defstruct' | 'defprotocol' | 'defimpl' | 'defdelegate' | 'defexception' | 'do' | 'else' | 'end'
	| 'fn' | 'for' | 'if' | 'import' | 'in' | 'not' | 'or' | 'quote' | 'raise' | 'receive' | 'require' | 'rescue'
	| 'try' | 'unless' | 'unquote' | 'use' | 'when' | 'with' ;
IDENT : [\p{L}_] [\p{L}\p{N}_]* [?!]? ;
WS : [ \t\f]+ ;
NL : [\r\n]+ ;
OPEN_BRACE : '{' -> type(PUNCT), pushMode(DEFAULT_MODE) ;
CLOSE_BRACE : '}' { if (!_modeStack.isEmpty()) popMode(); } -> type(PUNCT) ;
PUNCT : [-+*/%=<>!&|^~?:;,.()[\]@#\\$'"] ;
ERR : . ;

mode DQ;
DQ_CLOSE : '"' -> popMode ;
DQ_INTERP : '#{' -> pushMode(DEFAULT_MODE) ;
DQ_ESCAPE : '\\' . ;
DQ_TEXT : ~["\\#]+ | '#' ;
DQ_ERR : . -> type(ERR) ;

mode SQ;
SQ_CLOSE : '\'' -> popMode ;
SQ_INTERP : '#{' -> pushMode(DEFAULT_MODE) ;
SQ_ESCAPE : '\\' . ;
SQ_TEXT : ~['\\#]+ | '#' ;
SQ_ERR : . -> type(ERR) ;

mode TDQ;
TDQ_CLOSE : '"""' -> popMode ;
TDQ_INTERP : '#{' -> pushMode(DEFAULT_MODE) ;
TDQ_ESCAPE : '\\' . ;
TDQ_TEXT : ~["\\#]+ | [#"] ;
TDQ_ERR : . -> type(ERR) ;

mode TSQ;
TSQ_CLOSE : '\'\'\'' -> popMode ;
TSQ_INTERP : '#{' -> type(SQ_INTERP), pushMode(DEFAULT_MODE) ;
TSQ_ESCAPE : '\\' . ;
TSQ_TEXT : ~['\\#]+ | [#'] ;
TSQ_ERR : . -> type(ERR) ;
