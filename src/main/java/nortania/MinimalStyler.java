/*
 * Pairs MinimalLexer with a style table: createLexer wraps each given stream in a new lexer, and
 * toStyle maps its token types to styles.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class MinimalStyler extends AbstractHighlighter {
	
	public MinimalStyler() {
		super();
	}
	
	@Override
	protected Lexer createLexer(CharStream input) {
		return new MinimalLexer(input);
	}
	
	// Maps the lexer's token types to highlighting styles.
	@Override
	protected TokenStyle toStyle(int ttype) {
		// Only 1 to 6 have cases, with 5 and 6 both giving COMMENT; any other value gets INVALID.
		switch (ttype) {
			case 1:
				return TokenStyle.LITERAL;
			case 2:
				return TokenStyle.PUNCTUATION;
			case 3:
				return TokenStyle.IDENTIFIER;
			case 4:
				return TokenStyle.WHITESPACE;
			case 5:
			case 6:
				return TokenStyle.COMMENT;
			default:
				return TokenStyle.INVALID;
		}
	}
	
}
