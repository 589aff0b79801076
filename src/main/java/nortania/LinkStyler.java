package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class LinkStyler extends AbstractHighlighter {
	
	public LinkStyler() {
		super();
	}
	
	@Override
	protected Lexer createLexer(CharStream input) {
		return new LinkLexer(input);
	}
	
	// Maps the lexer's token types to highlighting styles.
	@Override
	protected TokenStyle toStyle(int ttype) {
		switch (ttype) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 26:
			case 30:
				return TokenStyle.STRING_START_END;
			case 5:
				return TokenStyle.LITERAL;
			case 6:
				return TokenStyle.PUNCTUATION;
			case 7:
			case 13:
				return TokenStyle.IDENTIFIER;
			case 8:
				return TokenStyle.TYPE;
			case 9:
				return TokenStyle.KEYWORD;
			case 11:
				return TokenStyle.ANNOTATION;
			case 12:
				return TokenStyle.LINK;
			case 14:
				return TokenStyle.WHITESPACE;
			case 15:
			case 16:
			case 17:
			case 19:
				return TokenStyle.COMMENT_START_END;
			case 18:
			case 20:
				return TokenStyle.COMMENT_CONTENT;
			case 21:
			case 29:
				return TokenStyle.STRING_CONTENT;
			case 22:
			case 23:
			case 27:
			case 28:
			case 33:
				return TokenStyle.STRING_INTERPOLATION;
			case 24:
			case 31:
				return TokenStyle.ESCAPE;
			case 25:
			case 32:
				return TokenStyle.INVALID;
			default:
				return TokenStyle.INVALID;
		}
	}
	
}
