/*
 * Highlights HTML by running the HtmlLexer and giving each token type its style through toStyle.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

import static nortania.TokenStyle.*;

final class HtmlHighlighter extends AbstractHighlighter {
    @Override
    protected Lexer createLexer(CharStream charStream) {
        return new HtmlLexer(charStream);
    }

    @Override
    protected TokenStyle toStyle(int tokenType) {
        // Types 7 and 8 both render as COMMENT; values outside 1 to 8 become INVALID.
        return switch (tokenType) {
            case 1 -> STRING;
            case 2 -> LITERAL;
            case 3 -> PUNCTUATION;
            case 4 -> KEYWORD;
            case 5 -> IDENTIFIER;
            case 6 -> WHITESPACE;
            case 7, 8 -> COMMENT;
            default -> INVALID;
        };
    }
}
