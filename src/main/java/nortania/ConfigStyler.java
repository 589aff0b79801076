/*
 * Pairs ConfigLexer with a style table: createLexer wraps each given stream in a new lexer, and
 * toStyle maps its token types to styles.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class ConfigStyler extends AbstractHighlighter {
	
	public ConfigStyler() {
		super();
	}
	
	@Override
	protected Lexer createLexer(CharStream input) {
		return new ConfigLexer(input);
	}
	
	// Maps the lexer's token types to highlighting styles.
	@Override
	protected TokenStyle toStyle(int ttype) {
		// Types 1 to 6 map one-to-one onto six styles; 0, negative values and anything above 6
		// fall to INVALID.
		switch (ttype) {
			case 1:
				return TokenStyle.COMMENT;
			case 2:
				return TokenStyle.STRING;
			case 3:
				return TokenStyle.LITERAL;
			case 4:
				return TokenStyle.PUNCTUATION;
			case 5:
				return TokenStyle.IDENTIFIER;
			case 6:
				return TokenStyle.WHITESPACE;
			default:
				return TokenStyle.INVALID;
		}
	}
	
}
