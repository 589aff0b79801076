/*
 * Shows one SizedPainter in a double-buffered Composite whose preferred size is fixed at the first
 * painter's size. The paint listener centres the current painter in the composite. setPainter
 * swaps the painter and triggers a repaint.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Manages a double-buffered {@link Control} that displays the currently set {@link SizedPainter}.
 */
public final class PainterControl
{
    private final Composite composite;
    /**
     * Fixed at construction; setPainter requires each later painter to have these dimensions.
     */
    private final int width;
    private final int height;
    @Nullable
    private SizedPainter painter;

    public PainterControl(@NotNull SizedPainter painter, @NotNull Composite parent)
    {
        this.painter = painter;
        width = painter.getWidth();
        height = painter.getHeight();
        composite = new Composite(parent, SWT.DOUBLE_BUFFERED);

        LayoutUtil.setPreferredSize(composite, new Point(width, height));

        // Paint listener
        composite.addListener(SWT.Paint, event ->
        {
            if (this.painter != null)
            {
                Point size = composite.getSize();
                // The offsets centre the painter, and it is passed its own height so that its
                // internal centring adds nothing. In a 30x20 composite, a 16x16 painter is drawn
                // at (7, 2). The painter is read from the field at each paint, so setPainter takes
                // effect on the next redraw.
                this.painter.paint((size.x - width) / 2, (size.y - height) / 2, height, event.gc);
            }
        });
    }

    @NotNull
    public Control getControl()
    {
        return composite;
    }

    /**
     * Set the {@link SizedPainter}. If {@code null}, will draw nothing
     *
     * @param painter The {@link SizedPainter} to set.
     */
    public void setPainter(@Nullable SizedPainter painter)
    {
        if (painter != null)
        {

            Check.assertTrue(painter.getWidth() == this.width);
            Check.assertTrue(painter.getHeight() == this.height);
        }


        // Setting the same painter again causes no redraw.
        if (painter == this.painter)
        {
            return;
        }

        this.painter = painter;
        // The control may already be disposed with its parent, so redraw is only requested while
        // it is alive.
        if (!composite.isDisposed())
            composite.redraw();
    }

}
