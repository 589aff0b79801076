/*
 * Pairs AnnotationLexer with a style table. createLexer wraps each given stream in a new lexer,
 * and toStyle turns each numeric token type that lexer emits into a TokenStyle.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class AnnotationStyler extends AbstractHighlighter {
	
	public AnnotationStyler() {
		super();
	}
	
	@Override
	protected Lexer createLexer(CharStream input) {
		return new AnnotationLexer(input);
	}
	
	// Maps the lexer's token types to highlighting styles.
	@Override
	protected TokenStyle toStyle(int ttype) {
		// Types 1 to 10 all have cases. Types 4, 7 and 8 share STRING, and 6 and 10 return
		// INVALID, which is also what default gives any other value.
		switch (ttype) {
			case 1:
				return TokenStyle.COMMENT;
			case 2:
				return TokenStyle.ANNOTATION;
			case 3:
				return TokenStyle.KEYWORD;
			case 4:
			case 7:
			case 8:
				return TokenStyle.STRING;
			case 5:
				return TokenStyle.WHITESPACE;
			case 6:
			case 10:
				return TokenStyle.INVALID;
			case 9:
				return TokenStyle.ESCAPE;
			default:
				return TokenStyle.INVALID;
		}
	}
	
}
