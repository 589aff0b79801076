/*
 * Pairs TemplateLexer with a style table. createLexer wraps each given stream in a new lexer, and
 * toStyle maps its token types to styles, including PARAMETER and VARIABLE.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class TemplateStyler extends AbstractHighlighter {
	
	public TemplateStyler() {
		super();
	}
	
	@Override
	protected Lexer createLexer(CharStream input) {
		return new TemplateLexer(input);
	}
	
	// Maps the lexer's token types to highlighting styles.
	@Override
	protected TokenStyle toStyle(int ttype) {
		// Types 1 to 13 all have cases, with PARAMETER (2, 11) and VARIABLE (3, 12) each shared by
		// two types; other values get INVALID.
		switch (ttype) {
			case 1:
				return TokenStyle.COMMENT;
			case 2:
			case 11:
				return TokenStyle.PARAMETER;
			case 3:
			case 12:
				return TokenStyle.VARIABLE;
			case 4:
			case 10:
			case 13:
				return TokenStyle.STRING;
			case 5:
				return TokenStyle.LITERAL;
			case 6:
				return TokenStyle.PUNCTUATION;
			case 7:
				return TokenStyle.KEYWORD;
			case 8:
				return TokenStyle.IDENTIFIER;
			case 9:
				return TokenStyle.WHITESPACE;
			default:
				return TokenStyle.INVALID;
		}
	}
	
}
