package nortania;

import org.eclipse.swt.events.PaintEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Paints the metadata rows of a pane (fold rows: "N unchanged lines") as bands over the text.	*/
public abstract class SideRowSource<T>
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	protected final LineSpacingStyledText text;
	@NotNull
	protected final DiffColors colors;
	@NotNull
	protected final KeyRegistry keyRegistry;
	@NotNull
	protected final ViewSync viewSync;
	@NotNull
	protected final ViewOptions viewOptions;
	@Nullable
	private T side;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected SideRowSource(@NotNull LineSpacingStyledText text, @NotNull DiffColors colors, @NotNull KeyRegistry keyRegistry, @NotNull ViewSync viewSync, @NotNull ViewOptions viewOptions)
	{
		this.text = text;
		this.colors = colors;
		this.keyRegistry = keyRegistry;
		this.viewSync = viewSync;
		this.viewOptions = viewOptions;
		text.addPaintListener(this::paint);
	}

	// Hooks -----------------------------------------------------------------------------------------------------------
	protected abstract int getRowCount(@NotNull T side);

	/**	Returns the metadata of the row, or null for a text row.	*/
	@Nullable
	protected abstract Object getMetaValue(int row, @NotNull T side);

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Sets the rows shown (null: none) and repaints.	*/
	public void setSide(@Nullable T side)
	{
		this.side = side;
		if (!text.isDisposed())
			text.redraw();
	}

	/**	Returns the metadata of the row shown, or null.	*/
	@Nullable
	public Object getValueAt(int row)
	{
		return side != null && row >= 0 && row < getRowCount(side) ? getMetaValue(row, side) : null;
	}

	private void paint(@NotNull PaintEvent e)
	{
		final int rows = side != null ? Math.min(getRowCount(side), text.getLineCount()) : 0;
		for (int row = text.getTopIndex(); row < rows; row++)
		{
			final int y = text.getLinePixel(row);
			if (y > e.y + e.height)
				break;
			final Object value = getMetaValue(row, side);
			if (value == null)
				continue;
			e.gc.setBackground(colors.getBackgroundCompactSeparator());
			e.gc.fillRectangle(0, y, text.getClientArea().width, text.getLineHeight());
			e.gc.setForeground(colors.getForegroundCompactSeparator());
			e.gc.drawString(value.toString(), 4, y, true);
		}
	}
}
