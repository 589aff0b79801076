/*
 * Draws a one-pixel horizontal separator line at the top or bottom edge of an area. Each method
 * clips the GC to a single row so that only one edge of a wider rectangle shows.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * Utility class that provides basic border-drawing methods.
 */
public class Borders
{
    public static void drawTopBorder(int left, int top, int width, Color sepColor, GC gc)
    {
        gc.setForeground(sepColor);
        gc.setLineWidth(0);
        gc.setClipping(left, top, width, 1);
        // The rectangle runs from left-1 to left+width+1, so its vertical sides fall outside the
        // clip and only the top edge at y=top is drawn. The clip stays set on gc after return.
        gc.drawRectangle(left - 1, top, width + 2, 1);
    }

    public static void drawBottomBorder(int left, int bottom, int width, Color sepColor, GC gc)
    {
        gc.setForeground(sepColor);
        gc.setLineWidth(0);
        gc.setClipping(left, bottom, width, 1);
        // Starting one row higher puts the rectangle's lower edge on the clipped row at y=bottom.
        gc.drawRectangle(left - 1, bottom - 1, width + 2, 1);
    }
}
