package nortania;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

/**
 * Like {@link TileSheet}, but each tile row of the image is stored twice, one above the other. The lower copy is used
 * when {@link DisplayUtil#isDarkTheme()} holds.
 */
public final class DoubleRowTileSheet
{

    static final Logger LOG = LoggerFactory.getLogger("rasterImageFactory");

    /**
     * The image itself.
     */
    final Image image;
    /**
     * The height of one tile, in pixels.
     */
    final int rows;
    /**
     * The width of one tile, in pixels.
     */
    final int columns;

    /**
     * @param rows    Number of tile rows in the sheet, not counting the second copies. The image height must be a
     *                multiple of twice this number.
     * @param columns Number of tile columns in the sheet. The image width must be a multiple of it.
     */
    public DoubleRowTileSheet(int rows, int columns, @NotNull Image image)
    {

        Check.assertTrue(rows > 0);
        Check.assertTrue(columns > 0);

        rows = rows * 2;

        Rectangle bounds = image.getBounds();

        Check.assertTrue(bounds.height % rows == 0);
        Check.assertTrue(bounds.width % columns == 0);

        this.image = image;
        this.rows = bounds.height / rows;
        this.columns = bounds.width / columns;

    }

    /**
     * Retrieve the tile at the given position in this sheet, as a {@link SizedPainter}.
     *
     * @param rowIndex    The index of the row of the tile.
     * @param columnIndex The index of the column of the tile.
     * @return A {@link SizedPainter} that matches this sheet's tile dimension.
     */
    public SizedPainter getTile(int rowIndex, int columnIndex)
    {
        int x = columnIndex * columns;
        int y = 2 * rowIndex * rows;
        return new DoubleRowTilePainter(this, y, x);
    }
}
