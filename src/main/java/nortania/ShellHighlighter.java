/*
 * Highlights shell scripts by running the ShellLexer and mapping token types to styles that split
 * string delimiters, string content and escapes.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

import static nortania.TokenStyle.*;

final class ShellHighlighter extends AbstractHighlighter {
    @Override
    protected Lexer createLexer(CharStream charStream) {
        return new ShellLexer(charStream);
    }

    @Override
    protected TokenStyle toStyle(int tokenType) {
        // Type 3 renders as PARAMETER, and 4, 5, 14 and 18 as string delimiters; values outside 1
        // to 20 become INVALID.
        return switch (tokenType) {
            case 1 -> PRAGMA_SHEBANG;
            case 2 -> STRING;
            case 3 -> PARAMETER;
            case 4, 5, 14, 18 -> STRING_START_END;
            case 6 -> LITERAL;
            case 7 -> PUNCTUATION;
            case 8 -> TYPE;
            case 9 -> KEYWORD;
            case 10 -> IDENTIFIER;
            case 11 -> WHITESPACE;
            case 12, 13 -> COMMENT;
            case 15 -> STRING_CONTENT;
            case 16, 19 -> ESCAPE;
            case 17, 20 -> INVALID;
            default -> INVALID;
        };
    }
}
