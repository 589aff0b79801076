/*
 * Callback that fills a toolbar by adding items and separators to the section it receives.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface ToolbarContent {
    void build(@NotNull ToolbarSection section);
}
