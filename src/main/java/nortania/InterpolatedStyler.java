/*
 * Pairs InterpolatedLexer with a style table: createLexer wraps each given stream in a new lexer,
 * and toStyle maps its token types to styles.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class InterpolatedStyler extends AbstractHighlighter {
	
	public InterpolatedStyler() {
		super();
	}
	
	@Override
	protected Lexer createLexer(CharStream input) {
		return new InterpolatedLexer(input);
	}
	
	// Maps the lexer's token types to highlighting styles.
	@Override
	protected TokenStyle toStyle(int ttype) {
		// Types 1 to 9 all have cases, with 1 and 9 both giving WHITESPACE; anything else, such as
		// 0 or 10, falls to INVALID.
		switch (ttype) {
			case 1:
			case 9:
				return TokenStyle.WHITESPACE;
			case 2:
				return TokenStyle.COMMENT;
			case 3:
				return TokenStyle.STRING;
			case 4:
				return TokenStyle.LITERAL;
			case 5:
				return TokenStyle.PUNCTUATION;
			case 6:
				return TokenStyle.KEYWORD;
			case 7:
				return TokenStyle.IDENTIFIER;
			case 8:
				return TokenStyle.STRING_INTERPOLATION;
			default:
				return TokenStyle.INVALID;
		}
	}
	
}
