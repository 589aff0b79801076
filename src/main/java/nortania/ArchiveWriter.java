package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Packs a scanned {@link FileSet} into an archive file; subclasses write the entries of one format.	*/
public abstract class ArchiveWriter
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final FileSet files;
	@NotNull
	private final ProgressMonitor2 progress;
	@NotNull
	private final ErrorHandler errors;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected ArchiveWriter(@NotNull FileSet files, @NotNull ProgressMonitor2 progress, @NotNull ErrorHandler errors)
	{
		this.files = files;
		this.progress = progress;
		this.errors = errors;
	}

	// Hooks -----------------------------------------------------------------------------------------------------------
	/**	@param	relativePath	the entry name, ending with '/'.	*/
	protected abstract void addDirectoryEntry(String relativePath, FileTime time) throws IOException;

	protected abstract void addFileEntry(Path file, String relativePath, EntryInfo info) throws IOException;

	/**	Writes the archive file; false when failed or cancelled.	*/
	public abstract boolean writeArchive(Path output, FileOperations sink, CancelCheck cancelTask);

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Adds every directory and file of the set, named relative to the parent of the packed roots.	*/
	protected final boolean writeEntries(@NotNull CancelCheck cancel)
	{
		int total = files.getFileCount();
		int[] done = { 0 };
		return files.visitAll(new FileSetVisitor()
		{
			@Override
			public boolean enterDir(Path dir, ArchivePath name, @Nullable EntryInfo attrs)
			{
				try
				{
					addDirectoryEntry(name.getPath() + "/", attrs != null ? attrs.modifiedTime() : FileTime.fromMillis(0));
					return true;
				}
				catch (IOException ex)
				{
					return errors.onReadFailed(dir, ex);
				}
			}

			@Override
			public boolean visitFile(Path file, ArchivePath name, @Nullable EntryInfo attrs)
			{
				progress.setText(name.getPath());
				progress.setProgress(done[0]++, total);
				try
				{
					if (attrs == null)
						throw new IOException("Can't read " + file);
					addFileEntry(file, name.getPath(), attrs);
					return true;
				}
				catch (IOException ex)
				{
					ArchiveSupport.logger.error("Failed to pack " + file, ex);
					return errors.onReadFailed(file, ex);
				}
			}
		}, cancel) && !cancel.isCancelled();
	}
}
