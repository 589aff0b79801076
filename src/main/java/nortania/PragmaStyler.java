package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class PragmaStyler extends AbstractHighlighter {
	
	public PragmaStyler() {
		super();
	}
	
	@Override
	protected Lexer createLexer(CharStream input) {
		// A new lexer is built on every call, so no lexer state carries over from one input to the
		// next.
		return new PragmaLexer(input);
	}
	
	// Maps the lexer's token types to highlighting styles.
	@Override
	protected TokenStyle toStyle(int ttype) {
		switch (ttype) {
			case 1:
			case 2:
				return TokenStyle.STRING;
			case 3:
				return TokenStyle.LITERAL;
			case 5:
			case 9:
				return TokenStyle.IDENTIFIER;
			case 6:
				return TokenStyle.TYPE;
			case 7:
				return TokenStyle.KEYWORD;
			case 10:
			case 16:
				return TokenStyle.WHITESPACE;
			case 11:
			case 12:
				return TokenStyle.COMMENT;
			case 13:
				return TokenStyle.PRAGMA_SHEBANG;
			case 14:
			case 17:
				return TokenStyle.PUNCTUATION;
			case 15:
				return TokenStyle.STRING_INTERPOLATION;
			// Types 4 and 8, and any number outside 1 to 17, match no case and become INVALID.
			default:
				return TokenStyle.INVALID;
		}
	}
	
}
