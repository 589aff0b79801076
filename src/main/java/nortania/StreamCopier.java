package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Copies a stream into a file, and files or directory trees into a {@link CopyTarget}.	*/
public final class StreamCopier
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private StreamCopier()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Writes the stream to the new file, reporting progress by bytes (length -1 = unknown).	*/
	public static void copy(@NotNull InputStream is, long length, @NotNull Path target, @NotNull FileOperations fileOps,
		@NotNull ProgressMonitor2 progress, @NotNull CancelCheck cancel) throws IOException
	{
		OutputStream os = fileOps.newOutputStream(target, length);
		try (os)
		{
			transfer(is, os, length, progress, cancel);
		}
		catch (IOException ex)
		{
			fileOps.deleteFile(target);	// no partly copied file is left behind (Stop, or a damaged or encrypted archive entry)
			throw ex;
		}
	}

	/**	Copies the stream by blocks, reporting progress by bytes (length -1 = unknown); Stop ends it between blocks.	*/
	static void transfer(@NotNull InputStream is, @NotNull OutputStream os, long length, @NotNull ProgressMonitor2 progress,
		@NotNull CancelCheck cancel) throws IOException
	{
		byte[] buffer = new byte[65536];
		long done = 0;
		for (int n; (n = is.read(buffer)) > 0; )
		{
			if (cancel.isCancelled())
				throw new CancelledException();
			os.write(buffer, 0, n);
			done += n;
			if (length > 0)
				progress.setProgress(Math.min(done, length), length);
		}
	}

	/**	Same as {@link #copyAll}.	*/
	public static boolean copy(@NotNull Set<Path> sources, @Nullable Path root, @NotNull CopyTarget target,
		@NotNull CancelCheck cancel, @NotNull ErrorHandler errors)
	{
		return copyAll(sources, root, target, cancel, errors);
	}

	/**
		Copies the files and directory trees. Entry paths are relative to the root, or else start with the source's name.
		Returns false if stopped.
	*/
	public static boolean copyAll(@NotNull Set<Path> sources, @Nullable Path root, @NotNull CopyTarget target,
		@NotNull CancelCheck cancel, @NotNull ErrorHandler errors)
	{
		FileSet fileSet = FileSet.scan(sources, cancel, true, true);
		if (fileSet == null)
			return sources.isEmpty() && !cancel.isCancelled();
		target.setTotalCount(fileSet.getDirCount(), fileSet.getFileCount());
		java.util.Deque<ScanEntry> folders = new java.util.ArrayDeque<>();	// the folders being filled: their entries would change their time
		for (Object o : fileSet.entries)
		{
			ScanEntry entry = (ScanEntry)o;
			if (cancel.isCancelled())
				return false;
			ArchivePath name = root != null ? ArchivePath.of(root.relativize(entry.path).toString().replace(java.io.File.separatorChar, '/'))
				: entry.name;
			if (target instanceof FileCopier copier)
				copier.setSourceFile(name, entry.path);	// a name not valid UTF-8 is copied with its bytes, not as its text's U+FFFD
			if (entry.kind == EntryKind.DirIn)
			{
				folders.push(entry);
				if (!target.createDirectory(name, null))	// its time and mode once filled: a read-only folder took no files
					return false;
			}
			else if (entry.kind == EntryKind.DirOut && !target.createDirectory(name, folders.pop().attributes))
				return false;
			else if (entry.kind == EntryKind.File && !copyFile(entry.path, name, entry.attributes, target, errors))
				return false;
		}
		return true;
	}

	private static boolean copyFile(@NotNull Path file, @NotNull ArchivePath name, @Nullable EntryInfo info,
		@NotNull CopyTarget target, @NotNull ErrorHandler errors)
	{
		try
		{
			if (Files.isSymbolicLink(file))
				return target.createSymlink(name, Files.readSymbolicLink(file), info, file);
			if (Files.readAttributes(file, java.nio.file.attribute.BasicFileAttributes.class).isOther())	// a pipe, socket or device: reading waited for a writer without end
				return errors.onReadFailed(file, new IOException("Not a regular file"));
			try (InputStream is = Files.newInputStream(file))
			{
				return target.copyFile(is, name, file, Files.size(file), info) != CopyResult.ABORT;
			}
		}
		catch (IOException ex)
		{
			return errors.onReadFailed(file, ex);
		}
	}
}
