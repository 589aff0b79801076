package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class ScriptStyler extends AbstractHighlighter {
	
	public ScriptStyler() {
		super();
	}
	
	@Override
	protected Lexer createLexer(CharStream stream) {
		return new ScriptLexer(stream);
	}
	
	// Maps the lexer's token types to highlighting styles.
	@Override
	protected TokenStyle toStyle(int ttype) {
		// Types 1 to 20 all have cases, and six of them share STRING. Types 13, 17 and 20 return
		// INVALID, the same result default gives any other value.
		switch (ttype) {
			case 1:
				return TokenStyle.PRAGMA_SHEBANG;
			case 2:
			case 3:
			case 4:
			case 14:
			case 15:
			case 18:
				return TokenStyle.STRING;
			case 5:
				return TokenStyle.LITERAL;
			case 6:
				return TokenStyle.PUNCTUATION;
			case 7:
				return TokenStyle.TYPE;
			case 8:
				return TokenStyle.KEYWORD;
			case 9:
				return TokenStyle.IDENTIFIER;
			case 10:
				return TokenStyle.WHITESPACE;
			case 11:
			case 12:
				return TokenStyle.COMMENT;
			case 13:
			case 17:
			case 20:
				return TokenStyle.INVALID;
			case 16:
			case 19:
				return TokenStyle.ESCAPE;
			default:
				return TokenStyle.INVALID;
		}
	}
	
}
