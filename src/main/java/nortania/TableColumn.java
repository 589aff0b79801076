package nortania;

import java.util.List;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/**
	A column of the file-manager list ({@link FileTableView}). Before each paint the column measures the visible rows
	and sets its {@link #width} (including padding) and text {@link #height}; then it paints each cell.
*/
public abstract class TableColumn
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	protected final ColumnType type;
	/**	The width of the column in pixels, padding included; 0 hides it.	*/
	public int width;
	/**	The height of the column's text in pixels.	*/
	public int height;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected TableColumn(@NotNull ColumnType type)
	{
		this.type = type;
	}

	// Hooks -----------------------------------------------------------------------------------------------------------
	/**
		Measures the rows {@code from..to} (inclusive) of the column starting at x {@code offset}, and sets the width.
	*/
	public abstract void measureColumn(List<ArchiveEntry2> rows, int from, int to, int offset, int rowHeight, int padding, GC gc);

	/**
		Paints the cell of the item into the column at x, in the row at y.
	*/
	public abstract void paintCell(ArchiveEntry2 item, int x, int y, int rowHeight, int padding, GC gc, Device device);

	/**
		Compares two rows by this column, for sorting.
	*/
	public abstract int compare(ArchiveEntry2 lItem, ArchiveEntry2 rItem);

	// Accessing -------------------------------------------------------------------------------------------------------
	@NotNull
	public ColumnType getType()
	{
		return type;
	}

	public int getLeftPadding()
	{
		return type.getLeftPadding();
	}

	public int getRightPadding()
	{
		return type.getRightPadding();
	}

	/**
		Returns the horizontal space the column takes in the row.
	*/
	public int getFullWidth()
	{
		return width;
	}

	// Utility ---------------------------------------------------------------------------------------------------------
	/**
		Draws the text at x, vertically centered in the row at y.
	*/
	protected void drawText(@NotNull String text, int x, int y, int rowHeight, @NotNull GC gc)
	{
		int textHeight = height > 0 ? height : gc.getFontMetrics().getHeight();
		gc.drawText(text, x, y + (rowHeight - textHeight) / 2, org.eclipse.swt.SWT.DRAW_TRANSPARENT | org.eclipse.swt.SWT.DRAW_TAB);	// one line: a line break in a file name stays in its row; a tab shows as a gap
	}
}
