/*
 * Adds menu items for a line, with an optional second line number, through a supplied MenuBuilder.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MenuContributor {
    void createMenuItems(int line, @Nullable Integer otherLine, @NotNull MenuBuilder builder);
}
