package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.jetbrains.annotations.NotNull;

/** Reads and writes colour schemes as .yml files. */
public final class SchemeFiles
{
	private SchemeFiles()
	{
	}

	public static @NotNull DefaultSettings load(@NotNull Path file) throws IOException
	{
		if (!Files.isRegularFile(file))
			throw new IOException("No such file: " + file);
		final DefaultSettings data = new DefaultSettings();
		data.values.putAll(new StoreFactory().read(file));
		return data;
	}

	/**	Writes the scheme, keeping the old file as *.bak if {@code backup}; false if that failed (logged).	*/
	public static boolean save(@NotNull OptionsBackend data, @NotNull Path file, boolean backup)
	{
		try
		{
			if (backup && Files.exists(file))
				Files.copy(file, file.resolveSibling(file.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
			new StoreFactory().write(file, data.values);
			return true;
		}
		catch (IOException e)
		{
			LoggerFactory.getLogger("preferences.colors").error(e.getMessage(), e);
			return false;
		}
	}
}
