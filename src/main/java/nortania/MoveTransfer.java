package nortania;

import java.io.IOException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Moves files into a directory: renames where possible, else copies and deletes the source.	*/
public final class MoveTransfer
{
	private MoveTransfer()
	{
	}

	/**	Returns false if stopped.	*/
	public static boolean run(@NotNull Set<Path> sources, @Nullable Path root, @NotNull Path destDir,
		@NotNull FileCopier copier, @NotNull FileOperations fileOps, @NotNull CancelCheck cancel,
		@NotNull ErrorHandler errors)
	{
		for (Path source : sources)
		{
			if (cancel.isCancelled())
				return false;
			Path target = destDir.resolve(root != null ? root.relativize(source) : source.getFileName());
			if (target.equals(source) || Files.exists(target, LinkOption.NOFOLLOW_LINKS) && target.getFileName().equals(source.getFileName())
				&& FileUtil.isSameFile(target.getParent(), source.getParent(), LocalFile.LOG))	// also into a link to its own folder: it stays where it is
				continue;
			if (Files.isDirectory(source, LinkOption.NOFOLLOW_LINKS) && Files.isDirectory(target, LinkOption.NOFOLLOW_LINKS))
			{	// folders merge: their entries move one by one, asking about those in both; skipped ones stay in the source folder
				try (Stream<Path> list = Files.list(source))
				{
					if (!run(list.sorted().collect(java.util.stream.Collectors.toCollection(java.util.LinkedHashSet::new)), root != null ? root : source.getParent(), destDir, copier,
						fileOps, cancel, errors))
						return false;
					fileOps.deleteFile(source);
				}
				catch (DirectoryNotEmptyException ex)
				{	// it keeps the skipped entries
				}
				catch (IOException ex)
				{
					if (!errors.onMoveFailed(source, target, ex))
						return false;
				}
				continue;
			}
			if (Files.isSymbolicLink(source) && !Files.isSymbolicLink(target) && FileUtil.isSameFile(source, target, LocalFile.LOG))
			{	// onto the file it points to: Overwrite left a link to itself, the file lost
				if (!errors.onMoveFailed(source, target, new IOException("The source is a link to this file.")))
					return false;
				continue;
			}
			if (Files.exists(target, LinkOption.NOFOLLOW_LINKS))
			{
				CopyResult result = errors.onFileExists(source, target);
				if (result == CopyResult.ABORT)
					return false;
				if (result == CopyResult.SKIP)
					continue;
			}
			try
			{	// a link moved to another file system got the current time: it keeps its own, as links copied in a folder do
				EntryInfo link = Files.isSymbolicLink(source) ? EntryInfo.of(source, Files.readAttributes(source, java.nio.file.attribute.BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS)) : null;
				if (Files.exists(target, LinkOption.NOFOLLOW_LINKS))	// Overwrite: replaced as before, but onto another file system copied below too
					fileOps.deleteFile(target);	// (a move replacing it copied in one call: a busy bar, and Stop did nothing)
				fileOps.move(source, target, StandardCopyOption.ATOMIC_MOVE);	// a rename: onto another file system it is copied below, with progress and Stop
				FileCopier.copyAttributes(target, link, true, fileOps);
			}
			catch (DirectoryNotEmptyException | java.nio.file.AtomicMoveNotSupportedException ex)
			{
				if (target.toString().equals(ex.getFile()))	// a folder of its name, not empty, in the way: copying asked again and failed alike
				{
					if (!errors.onMoveFailed(source, target, ex))
						return false;
				}
				else if (!copyAndDelete(source, target, root, copier, fileOps, cancel, errors))
					return false;
			}
			catch (IOException ex)
			{
				if (!errors.onMoveFailed(source, target, ex))
					return false;
			}
		}
		return true;
	}

	private static boolean copyAndDelete(@NotNull Path source, @NotNull Path target, @Nullable Path root, @NotNull FileCopier copier,
		@NotNull FileOperations fileOps, @NotNull CancelCheck cancel, @NotNull ErrorHandler errors)
	{
		if (!StreamCopier.copyAll(Collections.singleton(source), root, copier, cancel, errors))
			return false;
		List<Path> paths = new ArrayList<>();
		FileSet scanned = FileSet.scan(Collections.singleton(source), cancel, true, true);	// a folder it may not read is one entry, not copied: it stays (Files.walk threw there, ending the move)
		for (Object entry : scanned != null ? scanned.entries : List.of())
			if (((ScanEntry)entry).kind != EntryKind.DirIn)	// a folder after what it holds
				paths.add(((ScanEntry)entry).path);
		FileDeleter deleter = new FileDeleter(fileOps);
		Set<Path> kept = new java.util.HashSet<>();
		for (Path path : paths)
		{
			Path copy = target.resolve(source.relativize(path));	// as copied, a name not valid UTF-8 with its bytes
			if (kept.contains(path) || !Files.exists(copy, LinkOption.NOFOLLOW_LINKS)
				|| Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS) && copy.toFile().length() != path.toFile().length())	// cut short (its disk gone read-only mid-copy: the part could not be deleted)
			{	// not copied (it failed and the user went on): it stays, and so do the folders it is in
				for (Path parent = path.getParent(); parent != null && parent.startsWith(source); parent = parent.getParent())
					kept.add(parent);
			}
			else if (!deleter.deleteWithRetry(path, Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS), true, errors))	// Skip keeps the source beside its copy, as a synchronize does
				return false;
		}
		return true;
	}
}
