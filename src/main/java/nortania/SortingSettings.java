package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The sort order of the file-manager panels.
*/
public final class SortingSettings
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final OptionsBackend node;
	/**	The file-manager pane whose lock state {@link #isFiltered} tells.	*/
	@Nullable
	private final OperationContext pane;

	// Constructor -----------------------------------------------------------------------------------------------------
	public SortingSettings(@NotNull OptionsBackend node)
	{
		this(node, null);
	}

	private SortingSettings(@NotNull OptionsBackend node, @Nullable OperationContext pane)
	{
		this.node = node;
		this.pane = pane;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Stores the sort order of a new installation: by name, ascending, directories first.
	*/
	public void setDefaults()
	{
		node.execute(() ->
		{
			node.setString("column", "name");
			node.setBoolean("ascending", true);
			node.setBoolean("directoriesFirst", true);
			return null;
		});
	}

	public @NotNull String getColumn()
	{
		return node.get("column", "name");
	}

	public boolean isAscending()
	{
		return node.get("ascending", true);
	}

	/**	These settings for one pane, whose lock state {@link #isFiltered} tells.	*/
	@NotNull
	public SortingSettings forPane(@NotNull OperationContext pane)
	{
		return new SortingSettings(node, pane);
	}

	/**	Whether the pane is not locked to the location yet (Lock offered, Unlock not).	*/
	public boolean isFiltered(@Nullable Location location)
	{
		return pane == null || !pane.isLocked();
	}
}
