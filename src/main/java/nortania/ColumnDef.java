package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The place of a column in a table's column order, by name, and whether it is hidden.
*/
public record ColumnDef(@NotNull String name, boolean hidden)
{
}
