/*
 * Supplies a file system file as a FileSource, opening a stream on it and reporting its size.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
	A {@link FileSource} reading a file of the file system.
*/
public final class PathFileSource implements FileSource
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Path path;

	// Constructor -----------------------------------------------------------------------------------------------------
	public PathFileSource(@NotNull Path path)
	{
		this.path = path;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	@Override
	public InputStream openStream() throws IOException
	{
		// Each call opens a new stream that the caller must close; a missing file throws.
		return Files.newInputStream(path);
	}

	public long getSize() throws IOException
	{
		// Asks the file system on every call, so the size follows changes to the file.
		return Files.size(path);
	}

	@NotNull
	public Path getPath()
	{
		return path;
	}

	@Override
	public String toString()
	{
		return path.toString();
	}
}
