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

	public static @NotNull ColorSettings read(@NotNull Path file) throws IOException
	{
		final ColorSettings data = new ColorSettings();
		data.values.putAll(SchemeFiles.load(file).values);
		return data;
	}

	public static boolean write(@NotNull OptionsBackend data, @NotNull Path file, boolean backup)
	{
		return SchemeFiles.save(data, file, backup);
	}
}
