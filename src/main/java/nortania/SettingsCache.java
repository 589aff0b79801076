package nortania;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	{@code profiles.yml}: named values kept for the next start (the file older versions wrote and the migration
	copies). Read and written like the other settings files.
*/
public final class SettingsCache extends SettingsFile
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private SettingsCache(@NotNull Path file, @NotNull StoreFactory factory, @NotNull Set<Path> errorFiles)
	{
		super(file, factory, errorFiles);
	}

	public static @NotNull SettingsCache create(@NotNull Path baseDir, @NotNull StoreFactory factory, @NotNull Set<Path> errorFiles)
	{
		return new SettingsCache(baseDir.resolve("profiles.yml"), factory, errorFiles);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public @Nullable String get(@NotNull String key)
	{
		return store.get(key, (String)null);
	}

	/**
		Stores {@code value} under {@code key}; {@code null} removes it.
	*/
	public void put(@NotNull String key, @Nullable String value)
	{
		store.put(key, value);
	}

	/**
		The node {@code key}, created if absent.
	*/
	public @NotNull SettingsNode getNode(@NotNull String key)
	{
		return store.getNode(key);
	}
}
