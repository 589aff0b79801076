/*
 * Wraps one SWT image as a SizedPainter whose size is fixed from the image bounds when it is
 * constructed; paint draws the whole image at that size and puts the GC's antialias setting back
 * afterwards.
 */
package nortania;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

/**
 * A very simple {@link SizedPainter} implementation, where the entire image is drawn to the target at its own size.
 */
public final class ImagePainter implements SizedPainter
{
    private final Image image;
    private final int width;
    private final int height;

    public ImagePainter(@NotNull Image image)
    {
        this.image = image;
        Rectangle bounds = image.getBounds();
        width = bounds.width;
        height = bounds.height;
    }

    @Override
    public void paint(int left, int top, int height, @NotNull GC gc)
    {
        int originalAntialias = DisplayUtil.getAntialias(gc);
        // The height argument goes unused here: width and this.height come from the bounds read in
        // the constructor, so the image is never scaled.
        gc.drawImage(this.image, left, top, width, this.height);
        DisplayUtil.setAntialias(gc, originalAntialias);
    }

    @Override
    public int getWidth()
    {
        return width;
    }

    @Override
    public int getHeight()
    {
        return height;
    }
}
