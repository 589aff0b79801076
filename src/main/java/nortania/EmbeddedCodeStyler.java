/*
 * Pairs EmbeddedCodeLexer with a style table. createLexer wraps each given stream in a new lexer,
 * and toStyle maps its token types onto tag, attribute, code, comment and plain-text styles.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class EmbeddedCodeStyler extends AbstractHighlighter {
	
	public EmbeddedCodeStyler() {
		super();
	}
	
	@Override
	protected Lexer createLexer(CharStream input) {
		return new EmbeddedCodeLexer(input);
	}
	
	// Maps the lexer's token types to highlighting styles.
	@Override
	protected TokenStyle toStyle(int ttype) {
		// Many types share a style; TAG and WHITESPACE each take six. Types 8, 12, 17, 23, 26 and
		// 27 have no case, so default gives them INVALID.
		switch (ttype) {
			case 1:
			case 4:
			case 11:
			case 15:
			case 16:
			case 28:
				return TokenStyle.TAG;
			case 2:
			case 36:
			case 37:
				return TokenStyle.COMMENT;
			case 3:
			case 30:
				return TokenStyle.CODE;
			case 5:
			case 29:
				return TokenStyle.PLAIN_TEXT;
			case 6:
			case 9:
			case 13:
			case 20:
			case 25:
			case 38:
				return TokenStyle.WHITESPACE;
			case 7:
				return TokenStyle.ESCAPE;
			case 10:
			case 14:
			case 19:
				return TokenStyle.ATTRIB_NAME;
			case 18:
			case 21:
			case 39:
				return TokenStyle.PUNCTUATION;
			case 22:
			case 24:
				return TokenStyle.ATTRIB_VALUE;
			case 31:
				return TokenStyle.STRING;
			case 32:
				return TokenStyle.LITERAL;
			case 33:
				return TokenStyle.TYPE;
			case 34:
				return TokenStyle.KEYWORD;
			case 35:
				return TokenStyle.IDENTIFIER;
			default:
				return TokenStyle.INVALID;
		}
	}
	
}
