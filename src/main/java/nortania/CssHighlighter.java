/*
 * Highlights CSS: AbstractHighlighter drives the CssLexer built here and turns each token type
 * into a style via toStyle.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

import static nortania.TokenStyle.*;

final class CssHighlighter extends AbstractHighlighter {
    @Override
    protected Lexer createLexer(CharStream charStream) {
        return new CssLexer(charStream);
    }

    @Override
    protected TokenStyle toStyle(int tokenType) {
        // Types 1 through 8 each get one style; any other value, such as 0 or 9, falls back to
        // INVALID.
        return switch (tokenType) {
            case 1 -> STRING;
            case 2 -> LITERAL;
            case 3 -> PUNCTUATION;
            case 4 -> KEYWORD;
            case 5 -> TYPE;
            case 6 -> IDENTIFIER;
            case 7 -> WHITESPACE;
            case 8 -> COMMENT;
            default -> INVALID;
        };
    }
}
