package nortania;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**	Formats relative paths for display, with the platform's separator.	*/
public final class PathText
{
	private PathText()
	{
	}

	@NotNull
	public static String format(@NotNull ArchivePath path)
	{
		return path.getPath().replace('/', File.separatorChar);
	}
}
