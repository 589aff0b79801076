/*
 * Paints one tile from a single-row sheet, vertically centred in the given height. Its width and
 * height are the sheet's columns and rows.
 */
package nortania;

import org.eclipse.swt.SWTError;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/**
 * The actual tile implementation.
 */
class TilePainter implements SizedPainter
{
    /**
     * The sheet we belong to.
     */
    final TileSheet sheet;
    /**
     * The x position on the sheet.
     */
    final int sourceX;
    /**
     * The y position on the sheet.
     */
    final int sourceY;

    TilePainter(TileSheet sheet, int sourceX, int sourceY)
    {
        this.sheet = sheet;
        this.sourceX = sourceX;
        this.sourceY = sourceY;
    }

    @Override
    public void paint(int left, int top, int height, @NotNull GC gc)
    {
        // The tile is centred, and a negative leftover still works: with height 10 and rows 16 the
        // leftover is -6, and -6-(-6/2) = -3, so the tile starts 3 pixels above top.
        top = top + (height - sheet.rows - (height - sheet.rows) / 2);

        try
        {
            gc.drawImage(sheet.image, sourceX, sourceY, sheet.columns, sheet.rows, left, top, sheet.columns, sheet.rows);
        }
        catch (SWTError ex)
        {
            TileSheet.LOG.error("Failed to draw", ex);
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
