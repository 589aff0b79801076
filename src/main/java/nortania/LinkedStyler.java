/*
 * Pairs LinkedLexer with a style table: createLexer wraps each given stream in a new lexer, and
 * toStyle maps its token types to styles.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class LinkedStyler extends AbstractHighlighter {
	
	public LinkedStyler() {
		super();
	}
	
	@Override
	protected Lexer createLexer(CharStream input) {
		return new LinkedLexer(input);
	}
	
	// Maps the lexer's token types to highlighting styles.
	@Override
	protected TokenStyle toStyle(int ttype) {
		// Every type from 1 to 23 has a case. Most styles are shared by a low and a high type,
		// such as 6 and 18 for KEYWORD, and any other value gets INVALID.
		switch (ttype) {
			case 1:
			case 2:
			case 15:
			case 16:
				return TokenStyle.STRING;
			case 3:
			case 20:
				return TokenStyle.LITERAL;
			case 4:
			case 17:
				return TokenStyle.PUNCTUATION;
			case 5:
				return TokenStyle.TYPE;
			case 6:
			case 18:
				return TokenStyle.KEYWORD;
			case 7:
			case 19:
				return TokenStyle.IDENTIFIER;
			case 8:
			case 21:
				return TokenStyle.WHITESPACE;
			case 9:
			case 10:
			case 22:
			case 23:
				return TokenStyle.COMMENT;
			case 11:
			case 12:
			case 14:
				return TokenStyle.STRING_INTERPOLATION;
			case 13:
				return TokenStyle.PLAIN_TEXT;
			default:
				return TokenStyle.INVALID;
		}
	}
	
}
