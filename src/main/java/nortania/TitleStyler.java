/*
 * Pairs TitleLexer with a style table: createLexer wraps each given stream in a new lexer, and
 * toStyle maps its token types to styles, including TITLE.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class TitleStyler extends AbstractHighlighter {
	
	public TitleStyler() {
		super();
	}
	
	@Override
	protected Lexer createLexer(CharStream input) {
		return new TitleLexer(input);
	}
	
	// Maps the lexer's token types to highlighting styles.
	@Override
	protected TokenStyle toStyle(int ttype) {
		// Types 8 and 17 have no case and fall to INVALID. Types 1 and 2 are the only ones given
		// TITLE.
		switch (ttype) {
			case 1:
			case 2:
				return TokenStyle.TITLE;
			case 3:
			case 15:
				return TokenStyle.STRING;
			case 4:
			case 16:
				return TokenStyle.LITERAL;
			case 5:
			case 13:
				return TokenStyle.IDENTIFIER;
			case 6:
			case 14:
				return TokenStyle.WHITESPACE;
			case 7:
			case 11:
			case 12:
				return TokenStyle.COMMENT;
			case 9:
			case 18:
				return TokenStyle.PUNCTUATION;
			case 10:
				return TokenStyle.KEYWORD;
			default:
				return TokenStyle.INVALID;
		}
	}
	
}
