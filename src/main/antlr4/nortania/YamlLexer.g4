// YAML: '#' comments, quoted strings, numbers, true/false/null and anchors as keywords, plain scalars/keys.
lexer grammar YamlLexer;

tokens { COMMENT, STRING, LITERAL, PUNCT, KEYWORD, IDENT, WS }

@members { private int blockIndent = -1, flow;
	private int indent(String text) { return text.length() - text.lastIndexOf('\n') - 1; } }

COMMENT : '#' ~[\r\n]* ;
STRING : '"' (~["\\] | '\\' .)* '"' | '\'' (~['] | '\'\'')* '\'' ;
// the indicator of a block scalar (key: |, - >-): the more indented lines after it are its text
BLOCK_START : [|>] [-+1-9]* {_input.getText(org.antlr.v4.runtime.misc.Interval.of(_input.index(), _input.index() + 200))
	.matches("(?s)[ \t]*(#[^\n]*)?(\r?\n.*)?")}? { blockIndent = indent(_input.getText(org.antlr.v4.runtime.misc.Interval.of(
	_tokenStartCharIndex - _tokenStartCharPositionInLine, _tokenStartCharIndex)).replaceAll("\\S.*", "")); } -> type(PUNCT) ;
PUNCT : ('---' | '...' | [-:,?|>[\]{}!]) { if ("[{".contains(getText())) flow++;
	else if ("]}".contains(getText()) && flow > 0) flow--; } ;
LITERAL : [-+]? [0-9] [0-9a-zA-Z_.:\-]* | '.inf' | '.nan' ;
KEYWORD : 'true' | 'false' | 'null' | 'yes' | 'no' | 'on' | 'off' | 'True' | 'False' | 'Null' | '~' | [&*] ~[ \t\r\n,[\]{}]+ | '!!' [a-z]+ ;
IDENT : ~[ \t\r\n:#,[\]{}"'] (~[ \t\r\n:,[\]{}] | ':' ~[ \t\r\n])* ;
// outside [ ] and { } a plain scalar runs on over blanks, brackets, commas and quotes (${{ fromJson('{"a":"b"}') }})
PLAIN : (~[ \t\r\n:#,[\]{}"'|>&*!%@`?-] | [-?] ~[ \t\r\n]) {flow == 0}? (~[ \t\r\n:] | ':' ~[ \t\r\n]
	| [ \t]+ (~[ \t\r\n#:] | ':' ~[ \t\r\n]))* -> type(IDENT) ;
WS : [ \t\r\n\f]+ { if (blockIndent >= 0 && getText().contains("\n")) { if (indent(getText()) > blockIndent) pushMode(BLOCK);
	else blockIndent = -1; } } ;
ERR : . ;

mode BLOCK;
BLOCK_TEXT : ~[\r\n]+ -> type(STRING) ;
BLOCK_WS : [ \t\r\n\f]+ { if (getText().contains("\n") && indent(getText()) <= blockIndent) { blockIndent = -1; popMode(); } }
	-> type(WS) ;
