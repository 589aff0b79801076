// PHP: inline HTML outside <?php … ?> (plain), and inside: strings, numbers, keywords, $variables, types, comments.
lexer grammar PhpLexer;

tokens { STRING, LITERAL, PUNCT, KEYWORD, VARIABLE, TYPE, OPEN_TAG, IDENT, WS, COMMENT }

// a here/nowdoc ends at the line that starts with its own name (<<<EOF, <<<'EOF' ... EOF), not with any other word
@members { private boolean hereDocEnds() { int end = _input.index(), next = _input.LA(1);
	String name = _input.getText(org.antlr.v4.runtime.misc.Interval.of(_tokenStartCharIndex, _tokenStartCharIndex + 80))
		.replaceAll("(?s)^<<<[ \t]*[\"']?([A-Za-z_][A-Za-z0-9_]*).*", "$1");
	return !Character.isLetterOrDigit(next) && next != '_' && _input.getText(org.antlr.v4.runtime.misc.Interval.of(
		Math.max(0, end - name.length() - 1), end - 1)).matches("[ \t\r\n]" + java.util.regex.Pattern.quote(name)); } }

OPEN_TAG : ('<?php' | '<?=' | '<?') -> pushMode(PHP) ;
HTML : (~[<]+ | '<') -> type(WS) ;

mode PHP;
CLOSE_TAG : '?>' -> type(OPEN_TAG), popMode ;
COMMENT : ('//' | '#' {_input.LA(1) != '['}?) (~[\r\n?] | '?' {_input.LA(1) != '>'}?)* | '/*' .*? '*/' ;
STRING : '"' (~["\\] | '\\' .)* '"' | '\'' (~['\\] | '\\' .)* '\'' | '<<<' ~[\r\n]* [\r\n] .*? [\r\n] [ \t]* [A-Za-z_] [A-Za-z0-9_]* {hereDocEnds()}? ;
LITERAL : [0-9] [0-9a-zA-Z_.]* ([eE] [-+] [0-9]+)? | 'true' | 'false' | 'null' | 'TRUE' | 'FALSE' | 'NULL' ;
TYPE : 'int' | 'float' | 'string' | 'bool' | 'array' | 'object' | 'callable' | 'iterable' | 'mixed' | 'void'
	| 'never' | 'self' | 'static' | 'parent' ;
KEYWORD : 'abstract' | 'and' | 'as' | 'break' | 'case' | 'catch' | 'class' | 'clone' | 'const' | 'continue'
	| 'declare' | 'default' | 'do' | 'echo' | 'else' | 'elseif' | 'enum' | 'extends' | 'final' | 'finally' | 'fn'
	| 'for' | 'foreach' | 'function' | 'global' | 'if' | 'implements' | 'include' | 'include_once' | 'instanceof'
	| 'interface' | 'match' | 'namespace' | 'new' | 'or' | 'print' | 'private' | 'protected' | 'public' | 'readonly'
	| 'require' | 'require_once' | 'return' | 'switch' | 'throw' | 'trait' | 'try' | 'use' | 'while' | 'yield'
	| 'isset' | 'unset' | 'empty' | 'list' | 'endif' | 'endfor' | 'endforeach' | 'endwhile' | 'endswitch' | 'enddeclare'
	| 'xor' | 'goto' | 'insteadof' ;
VARIABLE : '$' '$'* [\p{L}_] [\p{L}\p{N}_]* ;
IDENT : [\p{L}_\\] [\p{L}\p{N}_\\]* ;
PHP_WS : [ \t\r\n\f]+ -> type(WS) ;
PUNCT : [-+*/%=<>!&|^~?:;,.()[\]{}@$#`] ;
ERR : . ;
