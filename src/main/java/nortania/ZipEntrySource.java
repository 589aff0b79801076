/*
 * Content of one file in a zip archive, found by name under the owner's root. Each openStream
 * opens the archive anew and returns a stream that also closes the archive. Copying and size come
 * from the stored entry descriptor, without opening the archive.
 */
package nortania;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Collections;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.jetbrains.annotations.NotNull;

/**	The content of a file in a zip archive, read through the zip's central directory.	*/
final class ZipEntrySource extends ContentSource2
{
	private final ZipFileSource owner;
	private final String name;
	private final ArchivePath fileName;
	private final ArchiveEntry2 descriptor;

	ZipEntrySource(ZipFileSource owner, String name, ArchivePath fileName, ArchiveEntry2 descriptor)
	{
		this.owner = owner;
		this.name = name;
		this.fileName = fileName;
		this.descriptor = descriptor;
	}

	@Override
	public String getSourceName()
	{
		return fileName.getPath();
	}

	@Override
	@NotNull
	public InputStream openStream() throws IOException
	{
		ArchivePath entryPath = owner.root.child(name);
		// Without a set encoding, entry names are decoded as UTF-8.
		ZipFile zip = new ZipFile(ZipFileSource.openChannel(owner.path), owner.encoding != null ? owner.encoding : "UTF8");
		try
		{
			// The first matching entry wins; directory entries are skipped even when their path
			// matches.
			for (ZipArchiveEntry entry : Collections.list(zip.getEntries()))
				if (!entry.isDirectory() && ArchivePath.parseEntryName(entry.getName()).equals(entryPath))
					return new FilterInputStream(zip.getInputStream(entry))
					{
						@Override
						public void close() throws IOException
						{
							// Closing the returned stream closes the entry stream first, then the
							// zip, so the archive stays open until the caller closes the stream.
							try (zip)
							{
								super.close();
							}
						}
					};
		}
		catch (IOException | RuntimeException ex)
		{
			// While no stream owns the archive yet, a failure during the scan closes it here
			// before rethrowing.
			zip.close();
			throw ex;
		}
		// With no match, the archive is closed and an IOException names both the entry path and
		// the archive.
		zip.close();
		throw new IOException("No entry " + entryPath + " in " + owner.path);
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
