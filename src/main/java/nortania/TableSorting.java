package nortania;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**	Sorts table rows with a comparator.	*/
public final class TableSorting
{
	private TableSorting()
	{
	}

	/**	@param	reversed	Whether to sort in the opposite direction of the comparator.	*/
	public static void install(@NotNull TableView table, @NotNull Comparator comparator, boolean reversed)
	{
		table.setComparator(reversed ? comparator.reversed() : comparator);
	}
}
