package nortania;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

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
	/**	The Stop of the running {@link #writeEntries} and the progress within its current file.	*/
	@NotNull
	private CancelCheck cancel = CancelCheck.NONE;
	@NotNull
	private ProgressMonitor2 fileProgress;
	/**	Writing the archive file itself failed (e.g. the disk is full): packing stops, as the archive is lost.	*/
	@Nullable
	IOException writeFailure;
	/**	A packed file is being read: a failure then is that file's, else the archive's.	*/
	private boolean reading;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected ArchiveWriter(@NotNull FileSet files, @NotNull ProgressMonitor2 progress, @NotNull ErrorHandler errors)
	{
		this.files = files;
		this.progress = progress;
		this.errors = errors;
		fileProgress = progress;
	}

	// Hooks -----------------------------------------------------------------------------------------------------------
	/**	@param	relativePath	the entry name, ending with '/'.
		@param	permissions		the folder's, null where unknown (a tar keeps them).	*/
	protected abstract void addDirectoryEntry(String relativePath, FileTime time, @Nullable Set<PosixFilePermission> permissions) throws IOException;

	protected abstract void addFileEntry(Path file, String relativePath, EntryInfo info) throws IOException;

	/**	Writes the archive file; false when failed or cancelled.	*/
	public abstract boolean writeArchive(Path output, FileOperations sink, CancelCheck cancelTask);

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Copies the file into the current entry by blocks: the progress follows its bytes and Stop ends it within the file.	*/
	protected final void copy(@NotNull Path file, @NotNull OutputStream out) throws IOException
	{
		reading = true;
		if (Files.readAttributes(file, java.nio.file.attribute.BasicFileAttributes.class).isOther())	// a pipe, socket or device: reading waited for a writer without end
			throw new IOException("Not a regular file");
		try (InputStream in = Files.newInputStream(file))
		{
			StreamCopier.transfer(in, new FilterOutputStream(out)
			{
				@Override
				public void write(byte[] b, int off, int len) throws IOException
				{
					reading = false;
					out.write(b, off, len);
					reading = true;
				}
			}, Files.size(file), fileProgress, cancel);
		}
		reading = false;
	}

	/**	Adds every directory and file of the set, named relative to the parent of the packed roots.	*/
	protected final boolean writeEntries(@NotNull CancelCheck cancel)
	{
		int total = files.getFileCount();
		int[] done = { 0 };
		this.cancel = cancel;
		return files.visitAll(new FileSetVisitor()
		{
			@Override
			public boolean enterDir(Path dir, ArchivePath name, @Nullable EntryInfo attrs)
			{
				try
				{
					addDirectoryEntry(name.getPath() + "/", attrs != null ? attrs.modifiedTime() : FileTime.fromMillis(0), attrs != null ? attrs.permissions() : null);
					return true;
				}
				catch (IOException ex)
				{
					writeFailure = ex;
					return false;
				}
			}

			@Override
			public boolean visitFile(Path file, ArchivePath name, @Nullable EntryInfo attrs)
			{
				progress.setText(name.getPath());
				progress.setProgress(done[0]++, total);
				fileProgress = ProgressUtil.createSubMonitor(progress, done[0] - 1, done[0], total);
				try
				{
					reading = true;
					if (attrs == null)
						throw new IOException("Can't read " + file);
					// a file that can't be opened (removed since the scan, no permission) fails before its entry is written: a tar would be damaged
					if (!attrs.isSymlink() && Files.readAttributes(file, java.nio.file.attribute.BasicFileAttributes.class).isOther())
						throw new IOException("Not a regular file");	// a pipe, socket or device is left out: a zip or 7z held an empty file of its name
					if (!(attrs.isSymlink() && ArchiveWriter.this instanceof TarWriter) && !Files.readAttributes(file, java.nio.file.attribute.BasicFileAttributes.class).isOther())	// zip and 7z take a link's target, which may be gone or a folder
						try (InputStream in = Files.newInputStream(file))
						{
							in.read();	// a folder opens, its reading fails
						}
					reading = false;
					addFileEntry(file, name.getPath(), attrs);
					return true;
				}
				catch (IOException ex)
				{
					if (cancel.isCancelled())
						return false;
					ArchiveSupport.logger.error("Failed to pack " + file, ex);
					if (!reading)
						writeFailure = ex;
					return reading && errors.onReadFailed(file, ex);
				}
			}
		}, cancel) && !cancel.isCancelled();
	}
}
