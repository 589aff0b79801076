/*
 * Maps the list widget's color questions onto one ColorScheme2 palette held for the object's
 * lifetime. The focus flag picks between the focused and unfocused variants, and it also decides
 * whether the alternating-row background is used. The extra color getters beyond ColorScheme give
 * the file table its colors for marked and hidden entries and for column dividers. applyTheme is
 * empty, so a ColorRegistry changes nothing here.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

public final class ColorTheme implements ColorScheme {
    private final ColorScheme2 colors;

    public ColorTheme(@NotNull ColorScheme2 colors) {
        this.colors = colors;
    }

    @Override
    public void applyTheme(@NotNull ColorRegistry registry) {
    }


    /**
     * The second background is used only when the list is focused and the palette enables
     * alternating rows; in every other case the plain background is returned.
     */
    @Override
    public Color getBackground(boolean focused) {
        return focused && colors.isAlternatingRows() ? colors.getBackground2() : colors.getBackground();
    }

    @Override
    public Color getForeground(boolean focused) {
        return colors.getForeground();
    }

    @Override
    public Color getSelectionBackground(boolean focused) {
        return focused ? colors.getSelectionBackground() : colors.getSelectionUnfocusedBackground();
    }

    @Override
    public Color getSelectionForeground(boolean focused) {
        return focused ? colors.getSelectionForeground() : colors.getSelectionUnfocusedBorder();
    }


    /**
     * With selected true the marked-and-selected color is returned, otherwise the plain marked
     * color.
     */
    public Color getDifferentColor(boolean selected) {
        return selected ? colors.getMarkedSelected() : colors.getMarked();
    }

    public Color getIdenticalColor(boolean selected) {
        return selected ? colors.getHiddenSelected() : colors.getHidden();
    }

    public Color getDividerColor() {
        return colors.getSeparator();
    }

}
