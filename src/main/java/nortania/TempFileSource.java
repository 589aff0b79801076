/*
 * Serves an archive entry's content from a temporary file that is extracted on first use.
 * openStream and openChannel both go through ensureTempFile, which creates the temp directory and
 * calls the subclass's writeTempFile only when the file does not already exist. The resolved path
 * is cached in tempFile and deleted by close. Size and source name come straight from the entry
 * descriptor without extracting anything.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.jetbrains.annotations.NotNull;

/**
 * Full implementation of archive access, which requires extracting
 * of the content into a temp file
 */
public abstract class TempFileSource extends ContentSource2 {
	
	protected static final Logger LOG = LoggerFactory.getLogger("filesystem.tempFileSource");
	
	private final ArchiveEntry2 descriptor;
	private final ArchivePath entryPath;
	private final Path tempDir;

	private final FileOperations tempDirManager;
	private Path tempFile;
	
	protected abstract void writeTempFile(Path path, ArchivePath entryPath) throws IOException;
	
	protected TempFileSource(ArchivePath root, ArchiveEntry2 descriptor, Path tempDirRoot, FileOperations tempDirManager) {
		this.descriptor = descriptor;
		this.tempDir = tempDirRoot;
		this.tempDirManager = tempDirManager;
		this.entryPath = root.child(descriptor.getName());
	}
	
	@Override
	public final String getSourceName() {
		return descriptor.getName();
	}
	
	@Override
	public SeekableByteChannel openChannel() throws IOException {
		return Files.newByteChannel(ensureTempFile(), StandardOpenOption.READ);
	}
	
	@Override
	public @NotNull InputStream openStream() throws IOException {
		InputStream is = Files.newInputStream(ensureTempFile());
		return is;
	}
	
	@Override
	public void copyTo(@NotNull Path path, boolean preserveTimestamps, @NotNull FileOperations fOps,
	                   @NotNull ProgressMonitor2 pMon, @NotNull CancelCheck cancelCheck) throws IOException {
		copyTo(path, preserveTimestamps, descriptor, fOps, pMon, cancelCheck);
	}
	
	@Override
	public final long getSize() {
		return descriptor.getSize();
	}
	
	@Override
	public final void close() {
		// Deletes only a file this instance has located. A failed delete is logged at debug level
		// and not rethrown.
		if (tempFile != null) {
			try {
				Files.delete(tempFile);
			} catch (IOException e) {
				LOG.debug("Could not delete temp file " + tempFile);
			}
		}
	}
	
	private Path ensureTempFile() throws IOException {
		if (this.tempFile == null) {
			// Create folder and populate it
			tempDirManager.createDirectories(tempDir);
			// The name joins the entry name with the hash of its full path, so entries with the
			// same name in different folders normally get different files. An existing file is
			// reused without being rewritten.
			final Path entryFile = tempDir.resolve(entryPath.getName() + '-' + entryPath.getPathString().hashCode());
			if (!Files.exists(entryFile)) {
				writeTempFile(entryFile, entryPath);
			}
			tempFile = entryFile;
		}
		return tempFile;
	}
	
	
}
