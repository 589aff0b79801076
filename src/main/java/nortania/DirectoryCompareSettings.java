package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The directory-compare settings ({@code directoryCompare} in {@code preferences.yml}).
*/
public final class DirectoryCompareSettings
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final OptionsBackend node;

	// Constructor -----------------------------------------------------------------------------------------------------
	public DirectoryCompareSettings(@NotNull OptionsBackend node)
	{
		this.node = node;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		The defaults of new directory compares, edited in the Preferences.
	*/
	public @NotNull SettingsNode getDefaults()
	{
		return node.getNode("defaults");
	}
}
