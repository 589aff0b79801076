/*
 * Highlights Java source by running the JavaLexer and converting each token type into a style.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

import static nortania.TokenStyle.*;

final class JavaHighlighter extends AbstractHighlighter {
    @Override
    protected Lexer createLexer(CharStream charStream) {
        return new JavaLexer(charStream);
    }

    @Override
    protected TokenStyle toStyle(int tokenType) {
        // Type 1 renders as CODE and types 7 and 8 as COMMENT; anything outside 1 to 9 becomes
        // INVALID.
        return switch (tokenType) {
            case 1 -> CODE;
            case 2 -> STRING;
            case 3 -> LITERAL;
            case 4 -> KEYWORD;
            case 5 -> IDENTIFIER;
            case 6 -> WHITESPACE;
            case 7, 8 -> COMMENT;
            case 9 -> PUNCTUATION;
            default -> INVALID;
        };
    }
}
