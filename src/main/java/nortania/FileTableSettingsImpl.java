/*
 * Stores a file table's sort column and direction under the keys sortColumn and sortAscending of
 * one settings node. When nothing is stored, they read back as no column and ascending.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	{@link FileTableSettings} kept in a settings node.
*/
public final class FileTableSettingsImpl implements FileTableSettings
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final OptionsBackend node;

	// Constructor -----------------------------------------------------------------------------------------------------
	public FileTableSettingsImpl(@NotNull OptionsBackend node)
	{
		this.node = node;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	public @Nullable String getSortColumn()
	{
		return node.get("sortColumn", (String)null);
	}

	@Override
	public boolean isSortAscending()
	{
		// With no stored value, sorting is ascending.
		return node.get("sortAscending", true);
	}

	@Override
	public void setSorting(@NotNull String column, boolean ascending)
	{
		// Both keys are written inside one execute callback rather than as two separate puts; the
		// callback's null return carries no result.
		node.execute(() ->
		{
			node.put("sortColumn", column);
			node.putBoolean("sortAscending", ascending);
			return null;
		});
	}
}
