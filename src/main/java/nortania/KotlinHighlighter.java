/*
 * Highlights Kotlin by running the KotlinLexer and mapping token types to styles that keep the
 * delimiters of strings and comments apart from their content.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

import static nortania.TokenStyle.*;

final class KotlinHighlighter extends AbstractHighlighter {
    @Override
    protected Lexer createLexer(CharStream charStream) {
        return new KotlinLexer(charStream);
    }

    @Override
    protected TokenStyle toStyle(int tokenType) {
        // Type 9 has no case, so it falls to the default INVALID like any value outside 1 to 17.
        return switch (tokenType) {
            case 1 -> PRAGMA_SHEBANG;
            case 2, 12 -> COMMENT_START_END;
            case 3 -> WHITESPACE;
            case 4, 14 -> STRING_START_END;
            case 5 -> LITERAL;
            case 6 -> KEYWORD;
            case 7 -> IDENTIFIER;
            case 8 -> VARIABLE;
            case 10, 16 -> ESCAPE;
            case 11 -> PUNCTUATION;
            case 13 -> COMMENT_CONTENT;
            case 15 -> STRING_CONTENT;
            case 17 -> INVALID;
            default -> INVALID;
        };
    }
}
