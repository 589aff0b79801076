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

	// Constructor -----------------------------------------------------------------------------------------------------
	public SortingSettings(@NotNull OptionsBackend node)
	{
		this.node = node;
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

	public boolean isDirectoriesFirst()
	{
		return node.get("directoriesFirst", true);
	}

	/**
		Whether these settings order the location's listing: local directories (archives and remote folders keep the
		order of their source).
	*/
	public boolean isFiltered(@Nullable Location location)
	{
		return location instanceof LocalFile;
	}
}
