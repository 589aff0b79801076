package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	One loaded settings file: its root node, and the writing of its changes. Changes are written at once while the file
	is enabled and no batch runs; otherwise they wait for the end of the batch or the next {@link #setEnabled}.
*/
public final class SettingsLoader
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Path file;
	private final StoreFactory factory;
	private final SettingsNode root;

	/**	Turns stored paths with variables such as ${installDir} into paths and back; {@code null} for plain paths.	*/
	private @Nullable FileLocator variables;

	private boolean enabled;
	private boolean dirty;
	private int batchDepth;
	/**	An unreadable file that could not be kept as *.bak: it is not replaced, so it is not lost.	*/
	private boolean keep;

	// Constructor -----------------------------------------------------------------------------------------------------
	private SettingsLoader(@NotNull Path file, @NotNull StoreFactory factory, @Nullable Set<Path> errorFiles)
	{
		this.file = file;
		this.factory = factory;
		Map<String, Object> values;
		try
		{
			values = factory.read(file);
		}
		catch (IOException e)
		{
			values = new LinkedHashMap<>();
			if (errorFiles != null)
				errorFiles.add(file);
			keep = !keepBrokenFile();
		}
		root = new SettingsNode(this, values);
	}

	/**
		Reads {@code file}; if it cannot be read, the file is added to {@code errorFiles} and the settings start empty.
	*/
	public static @NotNull SettingsLoader create(@NotNull Path file, @NotNull StoreFactory factory, @Nullable Set<Path> errorFiles)
	{
		return new SettingsLoader(file, factory, errorFiles);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public @NotNull SettingsNode getSettings()
	{
		return root;
	}

	public @NotNull Path getFile()
	{
		return file;
	}

	@Nullable FileLocator getVariables()
	{
		return variables;
	}

	void setVariables(@Nullable FileLocator variables)
	{
		this.variables = variables;
	}

	/**
		Enables or suspends writing; enabling writes the changes made so far.
	*/
	public synchronized void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		if (enabled)
			save();
	}

	synchronized <T> T execute(@NotNull Supplier<T> action)
	{
		batchDepth++;
		try
		{
			return action.get();
		}
		finally
		{
			batchDepth--;
			if (batchDepth == 0 && enabled)
				save();
		}
	}

	synchronized void changed()
	{
		dirty = true;
		if (batchDepth == 0 && enabled)
			save();
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private void save()
	{
		if (!dirty || keep)
			return;
		try
		{
			factory.write(file, root.values);
			dirty = false;
		}
		catch (IOException e)
		{
			LoggerFactory.getLogger("settings").error("Could not write " + file + ": " + e.getMessage());
		}
	}

	/**
		Keeps an unreadable file as {@code <name>.bak}, since the next write replaces it.
	*/
	private boolean keepBrokenFile()
	{
		try
		{
			Files.copy(file, file.resolveSibling(file.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (IOException | RuntimeException e)
		{
			// The file stays unreadable; it is reported through the error files.
			return false;
		}
	}
}
