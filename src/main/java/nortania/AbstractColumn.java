package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A sortable table column whose cells show a {@link SizedPainter} (e.g. an icon) and their text.
*/
public abstract class AbstractColumn
	extends Themeable
{
	// Constructor -----------------------------------------------------------------------------------------------------
	protected AbstractColumn(@NotNull String id)
	{
		super(id);
	}

	// Hooks -----------------------------------------------------------------------------------------------------------
	/**
		Creates the painter of the row object's cell.
	*/
	@NotNull
	public abstract SizedPainter createCell(@NotNull Object element);

	/**
		Returns the text of the row object, for sorting, finding and copying.
	*/
	@NotNull
	@Override
	public abstract String getText(@NotNull Object element);

	// AbstractTableColumn ---------------------------------------------------------------------------------------------
	/**
		Writes the text after the icon that the cell painter ({@link #getImage}) draws.
	*/
	@Override
	protected void renderCell(@NotNull Object element, @NotNull CellRenderer renderer)
	{
		renderer.append(getText(element));
	}

	@Nullable
	@Override
	public CellImage getImage(@NotNull Object element)
	{
		return new CellImage(createCell(element));
	}

	@Override
	public boolean isSortable()
	{
		return true;
	}

	@Override
	public int compareValues(@NotNull Object element1, @NotNull Object element2, boolean reversed)
	{
		return NaturalOrder.applyDirection(NaturalOrder.compareNatural(getText(element1), getText(element2)), reversed);
	}
}
