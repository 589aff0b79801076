package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Creates the {@link TableColumns} of a settings file ({@code tableColumns}).
*/
public final class TableColumnsFactory
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private TableColumnsFactory()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public static @NotNull TableColumns create(@NotNull OptionsBackend store)
	{
		return new TableColumns(store.getNode("tableColumns"));
	}
}
