package nortania;

import org.jetbrains.annotations.NotNull;

/**
	A column of a {@link TableView}: its name, whether it sorts, and how it compares two rows.
*/
public interface ColumnDescriptor
{
	@NotNull
	String getName();

	/**
		Called when the column is added to the table.
	*/
	void attach(@NotNull TableView viewer);

	/**
		Called when the column is removed from the table (or the table is disposed).
	*/
	void detach(@NotNull TableView viewer);

	boolean isSortable();

	boolean isEnabled();

	/**
		Returns what paints the cells of this column.
	*/
	@NotNull
	CellPaintProvider asProvider();

	/**
		Compares the rows by this column's value; {@code reversed} sorts descending.
	*/
	int compareValues(@NotNull Object element1, @NotNull Object element2, boolean reversed);
}
