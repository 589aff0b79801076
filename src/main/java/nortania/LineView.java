/*
 * View of numbered lines that extends LineLabels with redraw, scrolling to a line, a title, a
 * settable range, a line count, a size, per-line offset and top, and its backing SWT control.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public interface LineView extends LineLabels {
    void redraw();

    void scrollTo(int line);

    String getTitle();

    void setRange(int start, int end);

    int getLineCount();

    Point getSize();

    int getLineOffset(int line);

    int getLineTop(int line);

    @NotNull
    Control getControl();
}
