/*
 * Contract for highlighters; EMPTY is a shared instance that reports nothing.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface Highlighter2 {

    Highlighter2 EMPTY = new NullHighlighter();

    boolean highlight(@NotNull String text, @NotNull StyleSink styleSink);

    boolean isActive();
}
