/*
 * Highlights Scala by running the ScalaLexer and collapsing its token types into a handful of
 * styles.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

import static nortania.TokenStyle.*;

final class ScalaHighlighter extends AbstractHighlighter {
    @Override
    protected Lexer createLexer(CharStream charStream) {
        return new ScalaLexer(charStream);
    }

    @Override
    protected TokenStyle toStyle(int tokenType) {
        // Six types render as STRING and eight as CODE; for example 19 gives CODE and 24 gives
        // COMMENT, while other values become INVALID.
        return switch (tokenType) {
            case 1, 2, 10, 11, 14, 15 -> STRING;
            case 3, 18, 19, 20, 21, 22, 25, 26 -> CODE;
            case 4 -> PUNCTUATION;
            case 5 -> KEYWORD;
            case 6 -> IDENTIFIER;
            case 7, 23 -> WHITESPACE;
            case 8, 9, 24 -> COMMENT;
            case 12, 16 -> ESCAPE;
            case 13, 17 -> INVALID;

            default -> INVALID;
        };
    }
}
