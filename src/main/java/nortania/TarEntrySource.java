/*
 * Exposes one tar archive entry as a content source. The name is reported as given and the size
 * comes from the entry descriptor. Streaming is delegated to the owning archive source, which
 * opens the entry by its path. Copying passes the descriptor to the six-argument copyTo overload.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**	The content of a file in a tar archive; reading it scans the archive up to the entry (following hard links).	*/
final class TarEntrySource extends ContentSource2
{
	private final TarFileSource owner;
	private final String name;
	private final ArchivePath entryPath;
	private final ArchiveEntry2 descriptor;

	TarEntrySource(TarFileSource owner, String name, ArchivePath entryPath, ArchiveEntry2 descriptor)
	{
		this.owner = owner;
		this.name = name;
		this.entryPath = entryPath;
		this.descriptor = descriptor;
	}

	@Override
	public String getSourceName()
	{
		return name;
	}

	@Override
	@NotNull
	public InputStream openStream() throws IOException
	{
		// openEntryStream returns a pair, and only its first element, the stream, is handed to the
		// caller.
		return owner.openEntryStream(entryPath).first;
	}

	@Override
	public void copyTo(@NotNull Path file, boolean withMods, @NotNull FileOperations fileOps,
		@NotNull ProgressMonitor2 progress, @NotNull CancelCheck cancelCheck) throws IOException
	{
		copyTo(file, withMods, descriptor, fileOps, progress, cancelCheck);
	}

	@Override
	public long getSize()
	{
		return descriptor.getSize();
	}
}
