package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Base of the classes for one YAML settings file of the config directory ({@code preferences.yml}, {@code state.yml}...).
	Writing starts with {@link #setEnabled}.
*/
public abstract class SettingsFile
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final SettingsLoader loader;

	/**	The root node of the file.	*/
	protected final SettingsNode store;

	// Constructor -----------------------------------------------------------------------------------------------------
	/**
		@param	legacyName
				the name of the 3.x XML file that held these settings. Those files are no longer read; when only that
				one exists, it is logged so that the settings start fresh knowingly.
		@param	errorFiles
				receives {@code file} if it cannot be read.
	*/
	protected SettingsFile(@NotNull Path file, @NotNull StoreFactory factory, @Nullable String legacyName, @Nullable Set<Path> errorFiles)
	{
		if (legacyName != null && !Files.exists(file) && Files.exists(file.resolveSibling(legacyName)))
			LoggerFactory.getLogger("settings").info("Not importing the old settings file " + file.resolveSibling(legacyName));
		loader = SettingsLoader.create(file, factory, errorFiles);
		store = loader.getSettings();
	}

	protected SettingsFile(@NotNull Path file, @NotNull StoreFactory factory, @Nullable Set<Path> errorFiles)
	{
		this(file, factory, null, errorFiles);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Enables writing and writes the pending changes, or suspends writing.
	*/
	public void setEnabled(boolean enabled)
	{
		loader.setEnabled(enabled);
	}

	public @NotNull Path getFile()
	{
		return loader.getFile();
	}
}
