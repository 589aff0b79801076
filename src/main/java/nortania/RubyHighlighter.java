/*
 * Highlights Ruby by running the RubyLexer and converting each token type to a style.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

import static nortania.TokenStyle.*;

final class RubyHighlighter extends AbstractHighlighter {
    @Override
    protected Lexer createLexer(CharStream charStream) {
        return new RubyLexer(charStream);
    }

    @Override
    protected TokenStyle toStyle(int tokenType) {
        // Type 7 has no case and, like any value outside 1 to 12, becomes INVALID; 3 renders as
        // SPECIAL and 9 as ANNOTATION.
        return switch (tokenType) {
            case 1 -> STRING;
            case 2 -> LITERAL;
            case 3 -> SPECIAL;
            case 4 -> KEYWORD;
            case 5 -> PUNCTUATION;
            case 6 -> IDENTIFIER;
            case 8 -> CODE;
            case 9 -> ANNOTATION;
            case 10 -> WHITESPACE;
            case 11, 12 -> COMMENT;
            default -> INVALID;
        };
    }
}
