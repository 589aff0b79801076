/*
 * Highlights Python by running the PythonLexer, whose many token types are folded here into a
 * small set of styles.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

import static nortania.TokenStyle.*;

final class PythonHighlighter extends AbstractHighlighter {
    @Override
    protected Lexer createLexer(CharStream charStream) {
        return new PythonLexer(charStream);
    }

    @Override
    protected TokenStyle toStyle(int tokenType) {
        // Unlisted values, including 6, 13, 15 and 59, fall to INVALID; for example type 30
        // renders as ESCAPE and type 56 as VARIABLE.
        return switch (tokenType) {
            case 1 -> PRAGMA_SHEBANG;
            case 2 -> COMMENT;
            case 3 -> CODE;
            case 4 -> KEYWORD;
            case 5, 30, 60, 68 -> ESCAPE;
            case 7, 8, 21, 22, 23, 29, 33, 34, 41, 46, 56 -> VARIABLE;
            case 9, 10, 11, 12, 24, 31, 32, 35, 36, 37, 38, 39, 40, 43, 44, 45, 47, 48, 53, 57, 58, 69 -> STRING;
            case 14, 20, 25, 28, 42, 49, 50, 55, 61, 65, 66, 67 -> PUNCTUATION;
            case 16, 27, 51, 62 -> LITERAL;
            case 17, 26, 52, 63 -> IDENTIFIER;
            case 18, 19, 54, 64 -> WHITESPACE;
            default -> INVALID;
        };
    }
}
