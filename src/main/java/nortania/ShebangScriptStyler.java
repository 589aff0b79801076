/*
 * Pairs ShebangLexer with a style table. createLexer wraps each given stream in a new lexer, and
 * toStyle maps its many token types onto a small set of styles, most of them onto STRING.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class ShebangScriptStyler extends AbstractHighlighter {
	
	public ShebangScriptStyler() {
		super();
	}
	
	@Override
	protected Lexer createLexer(CharStream input) {
		return new ShebangLexer(input);
	}
	
	// Maps the lexer's token types to highlighting styles.
	@Override
	protected TokenStyle toStyle(int ttype) {
		// Nineteen types share STRING and five share ESCAPE. Types 11, 14, 16, 21 and 22 have no
		// case, so default gives them INVALID.
		switch (ttype) {
			case 1:
				return TokenStyle.PRAGMA_SHEBANG;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 23:
			case 24:
			case 26:
			case 28:
			case 29:
			case 31:
			case 33:
			case 36:
			case 38:
			case 39:
			case 40:
			case 41:
				return TokenStyle.STRING;
			case 9:
			case 25:
			case 27:
			case 32:
			case 35:
				return TokenStyle.ESCAPE;
			case 10:
				return TokenStyle.LITERAL;
			case 12:
				return TokenStyle.PUNCTUATION;
			case 13:
				return TokenStyle.TYPE;
			case 15:
				return TokenStyle.KEYWORD;
			case 17:
				return TokenStyle.IDENTIFIER;
			case 18:
			case 19:
				return TokenStyle.WHITESPACE;
			case 20:
				return TokenStyle.COMMENT;
			case 30:
			case 34:
			case 37:
				return TokenStyle.STRING_INTERPOLATION;
			default:
				return TokenStyle.INVALID;
		}
	}
}
