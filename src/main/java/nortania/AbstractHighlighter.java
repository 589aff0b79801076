/*
 * Runs a subclass-supplied ANTLR lexer over the whole text and reports each token's character span
 * to the sink, with the style toStyle picks for its token type.
 */
package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;
import org.jetbrains.annotations.NotNull;

abstract class AbstractHighlighter implements Highlighter2 {

    protected abstract Lexer createLexer(CharStream input);

    protected abstract TokenStyle toStyle(int type);

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean highlight(@NotNull String text, @NotNull StyleSink styleSink) {
        Lexer lexer = createLexer(CharStreams.fromString(text));
        // Drops the default console listener so lexing errors are not printed.
        lexer.removeErrorListeners();
        while (true) {
            Token token = lexer.nextToken();
            // EOF has type -1, which ends the loop.
            if (token.getType() < 0)
                break;

            TokenStyle style = toStyle(token.getType());
            styleSink.addStyle(token.getStartIndex(), token.getStopIndex(), style);
        }

        // whatever happened, highlighting is done!
        return true;
    }

}
