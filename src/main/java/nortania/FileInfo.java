package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**	The sizes of a file the directory compare shows; {@link #getSize} is the modification time that "younger" compares.	*/
public final class FileInfo
{
	private FileInfo()
	{
	}

	public static long getSize(Path file) throws IOException
	{
		return Files.getLastModifiedTime(file).toMillis();
	}

	/**	The size of the content the compare reads (the file size).	*/
	public static long getContentSize(Path file) throws IOException
	{
		return Files.size(file);
	}
}
