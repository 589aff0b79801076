/*
 * A visitor for Files.walkFileTree that deletes files older than a cutoff and, after each
 * directory's contents, tries to delete that directory too, except the root.
 */
package nortania;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

import org.jetbrains.annotations.NotNull;

/**	Deletes the files of the SWT temp directory not modified since a given time, and then the empty directories.	*/
final class SwtTempDirCleaner extends SimpleFileVisitor<Path>
{
	private final Path root;
	private final long olderThan;
	private final Logger logger;

	SwtTempDirCleaner(@NotNull Path root, long olderThan, @NotNull Logger logger)
	{
		this.root = root;
		this.olderThan = olderThan;
		this.logger = logger;
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attributes)
	{
		// The cutoff is in epoch milliseconds; a file modified exactly at it stays.
		if (attributes.lastModifiedTime().toMillis() < olderThan)
			delete(file);
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult postVisitDirectory(Path dir, IOException e)
	{
		// A directory still holding newer files fails as not empty, which is only logged.
		if (!dir.equals(root))
			delete(dir);
		return FileVisitResult.CONTINUE;
	}

	private void delete(Path path)
	{
		try
		{
			Files.deleteIfExists(path);
		}
		catch (IOException e)
		{
			// Failures are logged and the walk goes on, so one locked file doesn't stop the rest.
			logger.debug("Cannot delete " + path + ": " + e.getMessage());
		}
	}
}
