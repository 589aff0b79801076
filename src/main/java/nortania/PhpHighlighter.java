/*
 * Highlights PHP by running the PhpLexer and mapping each token type to a style through toStyle.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

import static nortania.TokenStyle.*;

final class PhpHighlighter extends AbstractHighlighter {
    @Override
    protected Lexer createLexer(CharStream charStream) {
        return new PhpLexer(charStream);
    }

    @Override
    protected TokenStyle toStyle(int tokenType) {
        return switch (tokenType) {
            case 1 -> STRING;
            case 2 -> LITERAL;
            case 3 -> PUNCTUATION;
            case 4 -> KEYWORD;
            case 5 -> VARIABLE;
            case 6 -> TYPE;
            case 7 -> PRAGMA_SHEBANG;
            case 8 -> IDENTIFIER;
            case 9 -> WHITESPACE;
            case 10 -> COMMENT;
            default -> INVALID;
        };
    }
}
