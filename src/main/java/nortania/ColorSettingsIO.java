package nortania;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Reads and writes editor colour schemes: the same .yml format as {@link SchemeFiles}. */
public final class ColorSettingsIO
{
	private ColorSettingsIO()
	{
	}

	public static @NotNull DefaultSettings read(@NotNull Path file) throws IOException
	{
		return SchemeFiles.load(file);
	}

	public static boolean write(@NotNull OptionsBackend data, @NotNull Path file, boolean backup)
	{
		return SchemeFiles.save(data, file, backup);
	}
}
