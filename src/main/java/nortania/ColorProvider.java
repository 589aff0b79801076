/*
 * Supplies colors, per-line data, annotations and tooltips for an editor view, keyed by line
 * number and a LineState. The nullable per-line methods let callers skip drawing when no color
 * applies. LineNumberBar, for example, draws a line's top border from getBackground and its bottom
 * border from getForeground only when they return non-null.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ColorProvider {
    @Nullable
    Object getLineData(int line, LineState state);

    @Nullable
    Color getLineColor(int line, LineState state);

    @Nullable
    Color getCellColor(int line, LineState state, boolean selected, boolean focused, boolean highlighted);

    @NotNull
    Color getDefaultBackground();

    @Nullable
    Color getBackground(int line, LineState state, boolean flag);

    @Nullable
    Color getForeground(int line, LineState state, boolean flag);

    @NotNull
    Color getDefaultForeground();

    @NotNull
    Color getSelectionBackground();

    @NotNull
    Color getSelectionForeground();

    @NotNull
    Color getHeaderBackground();

    Color getColor(boolean flag);

    List getAnnotations(int line, LineState state);

    void refresh();

    boolean isEnabled();

    @Nullable
    String getTooltip(LineSpacingStyledText text, int offset, boolean flag);
}
