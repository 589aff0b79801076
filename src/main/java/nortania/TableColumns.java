package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The remembered column widths of the tables, by table id.
*/
public final class TableColumns
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final OptionsBackend node;

	// Constructor -----------------------------------------------------------------------------------------------------
	TableColumns(@NotNull OptionsBackend node)
	{
		this.node = node;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Returns the column widths of the table {@code tableId}.
	*/
	public @NotNull ColumnWidths get(@NotNull String tableId)
	{
		return new ColumnWidths(tableId, node);
	}
}
