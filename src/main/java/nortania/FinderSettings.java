/*
 * Holds the file finder's last search pattern under the key pattern of its settings node; the
 * pattern reads back as null when none is stored.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The last search of the file finder ({@code finder}).
*/
public final class FinderSettings
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final OptionsBackend node;

	// Constructor -----------------------------------------------------------------------------------------------------
	public FinderSettings(@NotNull OptionsBackend node)
	{
		this.node = node;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public @Nullable String getPattern()
	{
		// The cast picks the String overload of get, so the default is null.
		return node.get("pattern", (String)null);
	}

	public void setPattern(@Nullable String pattern)
	{
		node.put("pattern", pattern);
	}
}
