/*
 * Paints one tile from a sheet that holds a light row and, directly below it, a dark-theme row.
 * The painter vertically centres the tile in the given height. Width and height come from the
 * sheet's columns and rows.
 */
package nortania;

import org.eclipse.swt.SWTError;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/**
 * The implementation for the *DoubleRowTileSheet* class
 */
class DoubleRowTilePainter implements SizedPainter
{
    /**
     * The sheet we belong to.
     */
    final DoubleRowTileSheet sheet;
    /**
     * The x position on the sheet.
     */
    final int sourceX;
    /**
     * The y position on the sheet.
     */
    final int sourceY;

    /**
     * The arguments come in y, x order, unlike TilePainter's x, y constructor.
     */
    DoubleRowTilePainter(DoubleRowTileSheet sheet, int sourceY, int sourceX)
    {
        this.sheet = sheet;
        this.sourceY = sourceY;
        this.sourceX = sourceX;
    }

    @Override
    public void paint(int left, int top, int height, @NotNull GC gc)
    {
        // Centres the tile, giving an odd leftover pixel to the space above: height 21 and rows 16
        // leave 5, and 5-5/2 = 3 is added to top.
        top = top + (height - sheet.rows - (height - sheet.rows) / 2);
        int currentSourceY = sourceY;
        // In a dark theme the source moves down by one tile height, to the second row of the
        // sheet.
        if (DisplayUtil.isDarkTheme()) {
            currentSourceY = sourceY + sheet.rows;
        }

        try
        {
            gc.drawImage(sheet.image, sourceX, currentSourceY, sheet.columns, sheet.rows, left, top, sheet.columns, sheet.rows);
        }
        catch (SWTError ex)
        {
            DoubleRowTileSheet.LOG.error("Failed to draw", ex);
            ErrorReporter.report(ex);
        }
    }

    @Override
    public int getWidth()
    {
        return sheet.columns;
    }

    @Override
    public int getHeight()
    {
        return sheet.rows;
    }
}
