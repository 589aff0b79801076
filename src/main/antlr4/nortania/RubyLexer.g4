// Ruby: strings, numbers, :symbols, keywords, `commands`, @instance/@@class/$global variables, '#' and
// =begin/=end comments.
lexer grammar RubyLexer;

tokens { STRING, LITERAL, SYMBOL, KEYWORD, PUNCT, IDENT, U7, COMMAND, VARIABLE, WS, COMMENT, BLOCK_COMMENT }

BLOCK_COMMENT : '=begin' .*? '\n=end' ~[\r\n]* {_tokenStartCharPositionInLine == 0}? ;
COMMENT : '#' ~[\r\n]* ;
STRING : '"' (~["\\] | '\\' .)* '"' | '\'' (~['\\] | '\\' .)* '\'' | '%' [qQwWiI]? '(' ~[)]* ')'
	| '%' [qQwWiI]? '[' ~[\]]* ']' | '%' [qQwWiI]? '{' ~[}]* '}' ;
COMMAND : '`' (~[`\\] | '\\' .)* '`' ;
LITERAL : [0-9] [0-9a-zA-Z_.]* ([eE] [-+] [0-9]+)? | '?' [a-zA-Z] | 'true' | 'false' | 'nil' ;
SYMBOL : ':' [\p{L}_] [\p{L}\p{N}_]* [?!=]? | ':"' ~["]* '"' ;
KEYWORD : 'BEGIN' | 'END' | 'alias' | 'and' | 'begin' | 'break' | 'case' | 'class' | 'def' | 'defined?' | 'do'
	| 'else' | 'elsif' | 'end' | 'ensure' | 'for' | 'if' | 'in' | 'module' | 'next' | 'not' | 'or' | 'redo'
	| 'rescue' | 'retry' | 'return' | 'self' | 'super' | 'then' | 'undef' | 'unless' | 'until' | 'when' | 'while'
	| 'yield' | 'require' | 'require_relative' | 'attr_accessor' | 'attr_reader' | 'private' | 'protected' | 'public' ;
VARIABLE : ('@@' | '@' | '$') [\p{L}_] [\p{L}\p{N}_]* | '$' [0-9!@&`'+~=/\\,;.<>_*$?:"] ;
IDENT : [\p{L}_] [\p{L}\p{N}_]* [?!]? ;
WS : [ \t\r\n\f]+ ;
PUNCT : [-+*/%=<>!&|^~?:;,.()[\]{}@$#\\] ;
ERR : . ;
