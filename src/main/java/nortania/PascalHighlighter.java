/*
 * Highlights Pascal by running the PascalLexer and mapping each token type to a style.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

import static nortania.TokenStyle.*;

final class PascalHighlighter extends AbstractHighlighter {
    @Override
    protected Lexer createLexer(CharStream charStream) {
        return new PascalLexer(charStream);
    }

    @Override
    protected TokenStyle toStyle(int tokenType) {
        // Four types (3, 4, 9, 10) render as STRING and two (2, 8) as WHITESPACE; values outside 1
        // to 12 become INVALID.
        return switch (tokenType) {
            case 1 -> COMMENT;
            case 2, 8 -> WHITESPACE;
            case 3, 4, 9, 10 -> STRING;
            case 5 -> LITERAL;
            case 6 -> IDENTIFIER;
            case 7 -> PUNCTUATION;
            case 11 -> ESCAPE;
            case 12 -> INVALID;
            default -> INVALID;
        };
    }
}
