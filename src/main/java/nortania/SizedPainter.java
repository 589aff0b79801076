package nortania;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/**
 * Something that draws an image or some other content, and knows its own size.
 */
public interface SizedPainter
{
    /**
     * Paints this {@link SizedPainter} at {@code left/top} into an area that is {@code height} pixels high.
     *
     */
    void paint(int left, int top, int height, @NotNull GC gc);

    /**
     * Paints this {@link SizedPainter} vertically centered around {@code top + height / 2}, using {@link
     * #getHeight} as height, with its left edge at {@code left}.
     */
    default void paintCentered(int left, int top, int height, @NotNull GC gc)
    {
        int scaledHeight = this.getHeight();
        this.paint(left, top + (height - scaledHeight) / 2, scaledHeight, gc);
    }

    /**
     * Get the width of this {@link SizedPainter}, in pixels.
     */
    int getWidth();

    /**
     * Get the height of this {@link SizedPainter}, in pixels.
     */
    int getHeight();
}
