/*
 * Immutable pairing of two DiffRanges with the fill colour (leftColor) and the outline and
 * button-divider colour (rightColor) the panel uses to paint one band.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

public final class DiffBand {
    @NotNull
    public final Color leftColor;
    @NotNull
    public final Color rightColor;
    @NotNull
    public final DiffRange leftRange;
    @NotNull
    public final DiffRange rightRange;

    public DiffBand(@NotNull Color leftColor, @NotNull Color rightColor, @NotNull DiffRange leftRange, @NotNull DiffRange rightRange) {
        this.leftColor = leftColor;
        this.rightColor = rightColor;
        this.leftRange = leftRange;
        this.rightRange = rightRange;
    }
}
