/*
 * Pairs TripleQuoteLexer with a style table. createLexer wraps each given stream in a new lexer,
 * and toStyle maps its token types onto code, comment and several string styles.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class TripleQuoteStyler extends AbstractHighlighter {
	
	public TripleQuoteStyler() {
		super();
	}
	
	@Override
	protected Lexer createLexer(CharStream input) {
		return new TripleQuoteLexer(input);
	}
	
	// Maps the lexer's token types to highlighting styles.
	@Override
	protected TokenStyle toStyle(int ttype) {
		// From 19 the types repeat in groups of six: start/end, content, two interpolation types,
		// escape, and then a type with no case (24, 30, 36, 42) that falls to INVALID. Types 43 to
		// 45 begin a fifth group.
		switch (ttype) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 19:
			case 25:
			case 31:
			case 37:
			case 43:
				return TokenStyle.STRING_START_END;
			case 6:
				return TokenStyle.LITERAL;
			case 7:
				return TokenStyle.PUNCTUATION;
			case 8:
				return TokenStyle.TYPE;
			case 9:
				return TokenStyle.KEYWORD;
			case 10:
				return TokenStyle.ANNOTATION;
			case 11:
				return TokenStyle.IDENTIFIER;
			case 12:
				return TokenStyle.WHITESPACE;
			case 13:
			case 14:
			case 15:
			case 17:
				return TokenStyle.COMMENT_START_END;
			case 16:
			case 18:
				return TokenStyle.COMMENT_CONTENT;
			case 20:
			case 26:
			case 32:
			case 38:
			case 44:
				return TokenStyle.STRING_CONTENT;
			case 21:
			case 22:
			case 27:
			case 28:
			case 33:
			case 34:
			case 39:
			case 40:
			case 45:
				return TokenStyle.STRING_INTERPOLATION;
			case 23:
			case 29:
			case 35:
			case 41:
				return TokenStyle.ESCAPE;
			default:
				return TokenStyle.INVALID;
		}
	}
	
}
