/*
 * Lets an action draw its own content onto its toolbar button and report a tooltip and whether it
 * is shown. ToolbarItemAdapter calls paint after its own base painting and asks isVisible.
 */
package nortania;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.Nullable;

public interface CustomPaintable {
    void paint(int offsetX, int offsetY, int itemW, int itemH, int btnW, int btnH, GC gc, Display display);

    @Nullable String getTooltip();

    default boolean isVisible() {
        return true;
    }
}
