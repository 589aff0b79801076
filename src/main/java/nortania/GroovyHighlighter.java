/*
 * Highlights Groovy by feeding text through the GroovyLexer and mapping its token types to finer
 * styles that separate string and comment delimiters from their content.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

import static nortania.TokenStyle.*;

final class GroovyHighlighter extends AbstractHighlighter {
    @Override
    protected Lexer createLexer(CharStream charStream) {
        return new GroovyLexer(charStream);
    }

    @Override
    protected TokenStyle toStyle(int tokenType) {
        return switch (tokenType) {
            // Several token types share a style; for example 2, 19 and 34 all render as string
            // delimiters, while 20 and 35 render as string content.
            case 1, 11, 38 -> PRAGMA_SHEBANG;
            case 2, 3, 4, 5, 6, 19, 24, 26, 31, 34 -> STRING_START_END;
            case 7 -> LITERAL;
            case 8 -> PUNCTUATION;
            case 9 -> TYPE;
            case 10 -> KEYWORD;
            case 12 -> IDENTIFIER;
            case 13 -> WHITESPACE;
            case 14, 15, 16, 18 -> COMMENT_START_END;
            case 17 -> COMMENT_CONTENT;
            case 20, 25, 27, 32, 35 -> STRING_CONTENT;
            case 21, 33 -> STRING_INTERPOLATION;
            case 22, 29, 36 -> ESCAPE;
            case 23, 30, 37 -> INVALID;
            default -> INVALID;
        };
    }
}
