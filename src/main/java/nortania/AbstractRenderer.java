package nortania;

import org.jetbrains.annotations.NotNull;

/**
	A sortable table column that writes its cells as (styled) text, aligned by its {@link ColumnStyles}.
*/
public abstract class AbstractRenderer
	extends Themeable
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private ColumnStyles style = ColumnStyles.TEXT;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected AbstractRenderer(@NotNull String id)
	{
		super(id);
	}

	// Hooks -----------------------------------------------------------------------------------------------------------
	/**
		Writes the cell of the row object.
	*/
	protected abstract void fillText(@NotNull Object element, @NotNull CellRenderer cell);

	/**
		Compares two rows for sorting; by default by their text.
	*/
	public int comparePaths(@NotNull Object element1, @NotNull Object element2, boolean ascending)
	{
		return compare(element1, element2, ascending);
	}

	// Accessing -------------------------------------------------------------------------------------------------------
	/**
		Sets how the column aligns its text.
	*/
	protected final void fillStyle(@NotNull ColumnStyles style)
	{
		this.style = style;
	}

	/**
		Compares the texts of two rows in natural order.
	*/
	protected final int compare(@NotNull Object element1, @NotNull Object element2, boolean ascending)
	{
		return NaturalOrder.applyDirection(NaturalOrder.compareNatural(getText(element1), getText(element2)), !ascending);
	}

	// AbstractTableColumn ---------------------------------------------------------------------------------------------
	@Override
	protected void renderCell(@NotNull Object element, @NotNull CellRenderer renderer)
	{
		fillText(element, renderer);
	}

	@Override
	public boolean isSortable()
	{
		return true;
	}

	@Override
	public int compareValues(@NotNull Object element1, @NotNull Object element2, boolean reversed)
	{
		return comparePaths(element1, element2, !reversed);
	}

	@Override
	public boolean isRightAligned()
	{
		return style == ColumnStyles.NUMBER;
	}
}
