/*
 * Pairs CommentedLexer with a style table. createLexer wraps each given stream in a new lexer, and
 * toStyle sorts that lexer's numeric token types into string, comment and code styles.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class CommentedStyler extends AbstractHighlighter {
	
	public CommentedStyler() {
		super();
	}
	
	@Override
	protected Lexer createLexer(CharStream input) {
		return new CommentedLexer(input);
	}
	
	// Maps the lexer's token types to highlighting styles.
	@Override
	protected TokenStyle toStyle(int ttype) {
		// From 20 the types run in two groups of five, 20 to 24 and 25 to 29, each ordered
		// start/end, interpolation, content, escape, INVALID. Type 15 has no case, so default
		// gives it INVALID, as it does any unknown value.
		switch (ttype) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 20:
			case 25:
			case 30:
			case 34:
			case 35:
				return TokenStyle.STRING_START_END;
			case 5:
				return TokenStyle.LITERAL;
			case 6:
				return TokenStyle.PUNCTUATION;
			case 7:
			case 11:
				return TokenStyle.IDENTIFIER;
			case 8:
				return TokenStyle.TYPE;
			case 9:
				return TokenStyle.KEYWORD;
			case 10:
				return TokenStyle.ANNOTATION;
			case 12:
			case 13:
			case 16:
			case 18:
			case 36:
			case 37:
				return TokenStyle.COMMENT_START_END;
			case 14:
				return TokenStyle.WHITESPACE;
			case 17:
			case 19:
				return TokenStyle.COMMENT_CONTENT;
			case 21:
			case 26:
			case 33:
				return TokenStyle.STRING_INTERPOLATION;
			case 22:
			case 27:
				return TokenStyle.STRING_CONTENT;
			case 23:
			case 28:
			case 31:
				return TokenStyle.ESCAPE;
			case 24:
			case 29:
			case 32:
				return TokenStyle.INVALID;
			default:
				return TokenStyle.INVALID;
		}
	}
	
}
