/*
 * Highlights Perl by running the PerlLexer and turning each token type into a style.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

import static nortania.TokenStyle.*;

final class PerlHighlighter extends AbstractHighlighter {
    @Override
    protected Lexer createLexer(CharStream charStream) {
        return new PerlLexer(charStream);
    }

    @Override
    protected TokenStyle toStyle(int tokenType) {
        return switch (tokenType) {
            case 1 -> PRAGMA_SHEBANG;
            case 2 -> STRING;
            case 3 -> LITERAL;
            case 4 -> PUNCTUATION;
            case 5 -> KEYWORD;
            case 6 -> IDENTIFIER;
            case 7 -> WHITESPACE;
            case 8, 9 -> COMMENT;
            default -> INVALID;
        };
    }
}
