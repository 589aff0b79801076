/*
 * Highlights XML by running the XmlLexer and mapping token types to tag, attribute and text
 * styles.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

import static nortania.TokenStyle.*;

final class XmlHighlighter extends AbstractHighlighter {
    @Override
    protected Lexer createLexer(CharStream charStream) {
        return new XmlLexer(charStream);
    }

    @Override
    protected TokenStyle toStyle(int tokenType) {
        // Types 1, 8 and 21 render as TAG, 12 as ATTRIB_NAME, and 16 and 18 as ATTRIB_VALUE;
        // unlisted values become INVALID.
        return switch(tokenType) {
            case 1, 8, 21 -> TAG;
            case 2 -> COMMENT;
            case 3, 11, 13, 15 -> PUNCTUATION;
            case 4, 10, 14, 19 -> WHITESPACE;
            case 5, 22 -> PLAIN_TEXT;
            case 6 -> ESCAPE;
            case 12 -> ATTRIB_NAME;
            case 16, 18 -> ATTRIB_VALUE;
            default -> INVALID;
        };
    }
}
