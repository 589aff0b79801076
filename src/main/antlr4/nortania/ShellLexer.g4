// sh/bash: shebang, '…' strings, "…" and `…` in their own modes, here-documents, $parameters, builtins, keywords,
// comments.
lexer grammar ShellLexer;

tokens { SHEBANG, SQ_STRING, PARAMETER, DQ_OPEN, BQ_OPEN, LITERAL, PUNCT, BUILTIN, KEYWORD, IDENT, WS, COMMENT, U13,
	DQ_CLOSE, DQ_TEXT, DQ_ESCAPE, DQ_ERR, BQ_CLOSE, BQ_ESCAPE, BQ_ERR }

@members { private String hereDocEnd; }

SHEBANG : '#!' ~[\r\n]* {_tokenStartCharIndex == 0}? ;
// a '#' starts a comment only at a word's start (IFS=# and a#b are words)
COMMENT : {_tokenStartCharIndex == 0 || " \t\r\n;&|()".indexOf(_input.LA(-1)) >= 0}? '#' ~[\r\n]* ;
SQ_STRING : '\'' ~[']* '\'' | '$\'' (~['\\] | '\\' .)* '\'' ;
PARAMETER : PARAM ;
DQ_OPEN : '"' -> pushMode(DQ) ;
HEREDOC_START : '<<' '-'? [ \t]* ['"\\]? [\p{L}_] [\p{L}\p{N}_]* ['"]? { hereDocEnd = (getText().startsWith("<<-") ? "\t*" : "")
	+ getText().replaceAll("^<<-?[ \t]*['\"\\\\]?|['\"]$", ""); } -> type(DQ_OPEN) ;
HERE_STRING : '<<<' -> type(PUNCT) ;
BQ_OPEN : '`' -> pushMode(BQ) ;
LITERAL : [0-9]+ ;
BUILTIN : 'echo' | 'printf' | 'read' | 'cd' | 'pwd' | 'export' | 'unset' | 'set' | 'shift' | 'source' | 'alias'
	| 'eval' | 'exec' | 'exit' | 'test' | 'trap' | 'wait' | 'declare' | 'typeset' | 'readonly' | 'getopts' | 'let'
	| 'ulimit' | 'umask' | 'true' | 'false' ;
KEYWORD : 'if' | 'then' | 'else' | 'elif' | 'fi' | 'case' | 'esac' | 'for' | 'select' | 'while' | 'until' | 'do'
	| 'done' | 'in' | 'function' | 'time' | 'return' | 'local' | 'break' | 'continue' ;
IDENT : [\p{L}_] [\p{L}\p{N}_.\-]* | [./~] ~[ \t\r\n;&|<>()"'`$\\]* ;
WS : ([ \t\r\n\f]+ | '\\' '\r'? '\n') { if (hereDocEnd != null && getText().contains("\n")) pushMode(HEREDOC); } ;
ESCAPE : '\\' ~[\r\n] -> type(DQ_ESCAPE) ;
PUNCT : [-+*/%=<>!&|^~?:;,.()[\]{}@#\\$] ;
ERR : . ;

mode DQ;
DQ_CLOSE : '"' -> popMode ;
DQ_PARAMETER : PARAM -> type(PARAMETER) ;
DQ_ESCAPE : '\\' . ;
DQ_TEXT : ~["$\\`]+ | '$' ;
DQ_BQ_OPEN : '`' -> type(BQ_OPEN), pushMode(BQ) ;
DQ_ERR : . ;

mode BQ;
BQ_CLOSE : '`' -> popMode ;
BQ_ESCAPE : '\\' . ;
BQ_PARAMETER : PARAM -> type(PARAMETER) ;
BQ_TEXT : (~[`\\$]+ | '$') -> type(DQ_TEXT) ;
BQ_ERR : . ;

fragment PARAM : '$' ([\p{L}_] [\p{L}\p{N}_]* | [0-9@*#?$!\-] | '{' (~[}"\\$] | '\\' . | PARAM | '$' | QUOTED)* '}'
	| '(' SUBST* ')') ;
// a command substitution's text: nested parentheses and quotes, whose ')' don't end it
fragment SUBST : ~[()"'\\] | '\\' . | '(' SUBST* ')' | QUOTED | '\'' ~[']* '\'' ;
// a "…" inside ${…} or $(…), whose own quotes nest as well
fragment QUOTED : '"' (~["\\$] | '\\' . | PARAM | '$')* '"' ;

// the lines of a here-document, up to the line holding its delimiter
mode HEREDOC;
HEREDOC_LINE : (~[\r\n]+ ('\r'? '\n')? | '\r'? '\n') { if (getText().replaceAll("\r?\n$", "").matches(hereDocEnd)) { hereDocEnd = null;
	popMode(); } } -> type(SQ_STRING) ;
