/*
 * Highlights SQL by running the SqlLexer and mapping each token type to a style.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

import static nortania.TokenStyle.*;

final class SqlHighlighter extends AbstractHighlighter {
    @Override
    protected Lexer createLexer(CharStream charStream) {
        return new SqlLexer(charStream);
    }

    @Override
    protected TokenStyle toStyle(int tokenType) {
        // Types 4 and 7 share IDENTIFIER, and 9 and 10 share COMMENT; values outside 1 to 10
        // become INVALID.
        return switch (tokenType) {
            case 1 -> STRING;
            case 2 -> LITERAL;
            case 3 -> PUNCTUATION;
            case 4, 7 -> IDENTIFIER;
            case 5 -> TYPE;
            case 6 -> KEYWORD;
            case 8 -> WHITESPACE;
            case 9, 10 -> COMMENT;
            default -> INVALID;
        };
    }
}
