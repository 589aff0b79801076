package nortania;

import org.jetbrains.annotations.NotNull;

/**
	A custom order for the rows of a column; {@code reversed} sorts descending.
*/
@FunctionalInterface
public interface ColumnSorter
{
	int compare(@NotNull Object element1, @NotNull Object element2, boolean reversed);
}
