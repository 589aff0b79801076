/*
 * Pairs TagLexer with a style table. createLexer wraps each given stream in a new lexer, and
 * toStyle maps its token types onto tag, attribute, comment and quoted-string styles.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class TagStyler extends AbstractHighlighter {
	
	public TagStyler() {
		super();
	}
	
	@Override
	protected Lexer createLexer(CharStream input) {
		return new TagLexer(input);
	}
	
	// Maps the lexer's token types to highlighting styles.
	@Override
	protected TokenStyle toStyle(int ttype) {
		// Every type from 1 to 18 has a case. Type 3 returns INVALID explicitly, the same style
		// default gives values outside that range.
		switch (ttype) {
			case 1:
			case 6:
				return TokenStyle.TAG;
			case 2:
				return TokenStyle.COMMENT_START_END;
			case 3:
				return TokenStyle.INVALID;
			case 4:
				return TokenStyle.WHITESPACE;
			case 5:
				return TokenStyle.COMMENT_CONTENT;
			case 7:
			case 8:
			case 15:
			case 16:
				return TokenStyle.STRING_START_END;
			case 9:
			case 14:
			case 18:
				return TokenStyle.ESCAPE;
			case 10:
			case 17:
				return TokenStyle.STRING_CONTENT;
			case 11:
				return TokenStyle.ATTRIB_NAME;
			case 12:
				return TokenStyle.PUNCTUATION;
			case 13:
				return TokenStyle.ATTRIB_VALUE;
			default:
				return TokenStyle.INVALID;
		}
	}
	
}
