/*
 * Do-nothing highlighter: it never writes to the sink, and both methods return false.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class NullHighlighter implements Highlighter2 {

    @Override
    public boolean highlight(@NotNull String text, @NotNull StyleSink styleSink) {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }

}
