/*
 * Highlights Lua by running the LuaLexer and giving each token type a style via toStyle.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

import static nortania.TokenStyle.*;

final class LuaHighlighter extends AbstractHighlighter {

    @Override
    protected Lexer createLexer(CharStream charStream) {
        return new LuaLexer(charStream);
    }

    @Override
    protected TokenStyle toStyle(int tokenType) {
        // Types 1 and 2 both render as COMMENT; values outside 1 to 8 become INVALID.
        return switch (tokenType) {
            case 1, 2 -> COMMENT;
            case 3 -> STRING;
            case 4 -> LITERAL;
            case 5 -> KEYWORD;
            case 6 -> IDENTIFIER;
            case 7 -> WHITESPACE;
            case 8 -> PUNCTUATION;

            default -> INVALID;
        };
    }

}
