/*
 * Pairs MarkupLexer with a style table. createLexer wraps each given stream in a new lexer, and
 * toStyle maps its token types onto tag, attribute, punctuation and text styles.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class MarkupStyler extends AbstractHighlighter {
	
	public MarkupStyler() {
		super();
	}
	
	@Override
	protected Lexer createLexer(CharStream input) {
		return new MarkupLexer(input);
	}
	
	// Maps the lexer's token types to highlighting styles.
	@Override
	protected TokenStyle toStyle(int ttype) {
		// Types 20, 28, 33 and 35 have no case, so like any unknown value they get INVALID. The
		// rest spread over eight styles, with TAG alone taking nine types.
		switch (ttype) {
			case 1:
			case 2:
			case 3:
			case 5:
			case 10:
			case 21:
			case 23:
			case 30:
			case 37:
				return TokenStyle.TAG;
			case 4:
				return TokenStyle.COMMENT;
			case 6:
			case 12:
			case 14:
			case 16:
			case 25:
			case 32:
			case 39:
				return TokenStyle.PUNCTUATION;
			case 7:
			case 8:
			case 22:
			case 27:
			case 34:
			case 40:
				return TokenStyle.PLAIN_TEXT;
			case 9:
			case 26:
			case 41:
				return TokenStyle.LITERAL;
			case 11:
			case 15:
			case 19:
			case 29:
			case 36:
			case 42:
				return TokenStyle.WHITESPACE;
			case 13:
				return TokenStyle.ATTRIB_NAME;
			case 17:
			case 18:
				return TokenStyle.ATTRIB_VALUE;
			case 24:
			case 31:
			case 38:
				return TokenStyle.STRING;
			default:
				return TokenStyle.INVALID;
		}
	}
	
}
