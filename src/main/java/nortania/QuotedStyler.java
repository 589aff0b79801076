/*
 * Pairs QuotedLexer with a style table: createLexer wraps each given stream in a new lexer, and
 * toStyle maps its token types to string, code and comment styles.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class QuotedStyler extends AbstractHighlighter {
	
	public QuotedStyler() {
		super();
	}
	
	@Override
	protected Lexer createLexer(CharStream input) {
		return new QuotedLexer(input);
	}
	
	// Maps the lexer's token types to highlighting styles.
	@Override
	protected TokenStyle toStyle(int ttype) {
		// All types 1 to 19 have cases. Four share STRING_START_END, and 14 and 19 return INVALID,
		// the same style default gives any other value.
		switch (ttype) {
			case 1:
			case 11:
			case 15:
			case 17:
				return TokenStyle.STRING_START_END;
			case 2:
				return TokenStyle.STRING;
			case 3:
				return TokenStyle.LITERAL;
			case 4:
				return TokenStyle.PUNCTUATION;
			case 5:
				return TokenStyle.TYPE;
			case 6:
				return TokenStyle.KEYWORD;
			case 7:
				return TokenStyle.IDENTIFIER;
			case 8:
				return TokenStyle.WHITESPACE;
			case 9:
			case 10:
				return TokenStyle.COMMENT;
			case 12:
			case 16:
				return TokenStyle.STRING_CONTENT;
			case 13:
			case 18:
				return TokenStyle.ESCAPE;
			case 14:
			case 19:
				return TokenStyle.INVALID;
			default:
				return TokenStyle.INVALID;
		}
	}
	
}
