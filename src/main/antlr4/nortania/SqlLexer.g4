// SQL: 'strings', numbers, identifiers and "quoted"/`quoted`/[quoted] identifiers, data types, keywords, comments.
lexer grammar SqlLexer;

options { caseInsensitive = true; }

tokens { STRING, LITERAL, PUNCT, IDENT, TYPE, KEYWORD, QUOTED_IDENT, WS, LINE_COMMENT, BLOCK_COMMENT }

// an E'...' string (PostgreSQL) takes backslash escapes such as \', a q'[...]' string (Oracle) any quote inside
STRING : [nx]? '\'' (~['] | '\'\'')* '\'' | 'e' '\'' (~['\\] | '\'\'' | '\\' .)* '\''
	| 'n'? 'q\'' ('[' .*? ']' | '{' .*? '}' | '(' .*? ')' | '<' .*? '>') '\'' ;
LITERAL : '0x' [0-9a-f]+ | [0-9] [0-9.]* ('e' [-+]? [0-9]+)? | '.' [0-9]+ | 'null' | 'true' | 'false' ;
TYPE : 'int' | 'integer' | 'smallint' | 'bigint' | 'tinyint' | 'decimal' | 'numeric' | 'real' | 'float' | 'double'
	| 'char' | 'varchar' | 'nchar' | 'nvarchar' | 'text' | 'clob' | 'blob' | 'date' | 'time' | 'timestamp'
	| 'datetime' | 'boolean' | 'bool' | 'binary' | 'varbinary' | 'serial' | 'uuid' | 'json' ;
KEYWORD : 'select' | 'from' | 'where' | 'and' | 'or' | 'not' | 'insert' | 'into' | 'values' | 'update' | 'set'
	| 'delete' | 'create' | 'table' | 'view' | 'index' | 'drop' | 'alter' | 'add' | 'column' | 'primary' | 'key'
	| 'foreign' | 'references' | 'unique' | 'default' | 'constraint' | 'join' | 'inner' | 'left' | 'right' | 'outer'
	| 'full' | 'cross' | 'on' | 'as' | 'group' | 'by' | 'order' | 'having' | 'limit' | 'offset' | 'union' | 'all'
	| 'distinct' | 'case' | 'when' | 'then' | 'else' | 'end' | 'is' | 'in' | 'like' | 'between' | 'exists' | 'asc'
	| 'desc' | 'begin' | 'commit' | 'rollback' | 'transaction' | 'grant' | 'revoke' | 'with' | 'if' | 'database'
	| 'schema' | 'trigger' | 'procedure' | 'function' | 'return' | 'returns' | 'declare' | 'cascade' | 'check' ;
IDENT : [a-z_@#\u0080-\uFFFF] [a-z0-9_$@#\u0080-\uFFFF]* ;
QUOTED_IDENT : '"' (~["] | '""')* '"' | '`' ~[`]* '`' | '[' ~[\]\r\n]* ']' ;
WS : [ \t\r\n\f]+ ;
LINE_COMMENT : '--' ~[\r\n]* ;
BLOCK_COMMENT : '/*' .*? '*/' ;
PUNCT : [-+*/%=<>!&|^~?:;,.()[\]{}$\\] ;
ERR : . ;
