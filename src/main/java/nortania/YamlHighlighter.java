/*
 * Highlights YAML by running the YamlLexer and turning each token type into a style.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

import static nortania.TokenStyle.*;

final class YamlHighlighter extends AbstractHighlighter {
    @Override
    protected Lexer createLexer(CharStream charStream) {
        return new YamlLexer(charStream);
    }

    @Override
    protected TokenStyle toStyle(int tokenType) {
        // Type 1 renders as COMMENT; values outside 1 to 7, such as 0 or 8, become INVALID.
        return switch (tokenType) {
            case 1 -> COMMENT;
            case 2 -> STRING;
            case 3 -> LITERAL;
            case 4 -> PUNCTUATION;
            case 5 -> KEYWORD;
            case 6 -> IDENTIFIER;
            case 7 -> WHITESPACE;

            default -> INVALID;
        };
    }
}
