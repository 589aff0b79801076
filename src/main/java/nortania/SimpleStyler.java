/*
 * Pairs SimpleLexer with a style table: createLexer wraps each given stream in a new lexer, and
 * toStyle maps its token types to styles.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class SimpleStyler extends AbstractHighlighter {
	
	public SimpleStyler() {
		super();
	}
	
	@Override
	protected Lexer createLexer(CharStream input) {
		return new SimpleLexer(input);
	}
	
	// Maps the lexer's token types to highlighting styles.
	@Override
	protected TokenStyle toStyle(int ttype) {
		// Types 1 to 7 map one-to-one onto seven distinct styles, and any other value gets
		// INVALID.
		switch (ttype) {
			case 1:
				return TokenStyle.STRING;
			case 2:
				return TokenStyle.LITERAL;
			case 3:
				return TokenStyle.PUNCTUATION;
			case 4:
				return TokenStyle.KEYWORD;
			case 5:
				return TokenStyle.IDENTIFIER;
			case 6:
				return TokenStyle.WHITESPACE;
			case 7:
				return TokenStyle.COMMENT;
			default:
				return TokenStyle.INVALID;
		}
	}
	
}
