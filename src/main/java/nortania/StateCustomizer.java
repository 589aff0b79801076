/*
 * Takes a line indexer and the current visibility state and returns a non-null visibility state,
 * which may be a different object.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface StateCustomizer {
    @NotNull
    LineVisibility customize(@NotNull LineIndexer lines, @NotNull LineVisibility visibility);
}
