package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Writes the content of a column's cell into a {@link CellRenderer}.
*/
public interface ColumnRenderer
{
	/**
		Renders the cell of the row with the given index.
	*/
	void paint(@NotNull Object element, int index, @NotNull CellRenderer renderer);

	/**
		Renders the cell, applying the row colour of the table's {@link RowColorProvider}.
	*/
	void renderWithState(@NotNull Object element, boolean selected, @NotNull CellRenderer renderer);
}
