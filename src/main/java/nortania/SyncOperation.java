package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Makes a target file or folder hold what the source holds: copies new and changed files, deletes orphans.	*/
public final class SyncOperation
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static final Logger LOG = LoggerFactory.getLogger("nortania.sync");
	private final SynchronizeConfiguration config;
	private final FileOperations fileOps;
	private final ErrorHandler errors;
	@Nullable
	private FileFilter filter;
	@NotNull
	private ArchivePath filterBase = ArchivePath.ROOT;
	@Nullable
	private Runnable onDone;
	private boolean compareContents = true;
	private boolean recursive = true;

	// Constructor -----------------------------------------------------------------------------------------------------
	public SyncOperation(@NotNull SynchronizeConfiguration config, @NotNull FileOperations fileOps, @NotNull ErrorHandler errors)
	{
		this.config = config;
		this.fileOps = fileOps;
		this.errors = errors;
	}

	/**	Entries the filter excludes are left alone on both sides.	*/
	public void setFilter(@Nullable FileFilter filter)
	{
		this.filter = filter;
	}

	/**	The synchronized folder below the filter's root: patterns with a '/' match from that root.	*/
	public void setFilterBase(@NotNull ArchivePath filterBase)
	{
		this.filterBase = filterBase;
	}

	/**	Without content comparison (Directory Compare Defaults), files of equal size and time are the same and others are copied, as the compare shows them.	*/
	public void setCompareContents(boolean compareContents)
	{
		this.compareContents = compareContents;
	}

	/**	Without subdirectories (Directory Compare Defaults), folders below the synchronized one are left alone, as the compare lists none.	*/
	public void setRecursive(boolean recursive)
	{
		this.recursive = recursive;
	}

	/**	Runs after a synchronize has changed the target.	*/
	public void setOnDone(@Nullable Runnable onDone)
	{
		this.onDone = onDone;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Synchronizes source into target; unless {@code quiet}, the owner's dialog confirms first (if configured).	*/
	public void syncForward(@Nullable Path source, @Nullable Path target, boolean quiet, @NotNull DialogOwner owner)
	{
		if (source == null || target == null || !Files.exists(source, LinkOption.NOFOLLOW_LINKS) && !Files.exists(target, LinkOption.NOFOLLOW_LINKS))	// a link to nothing is synchronized as a link
			return;
		// a folder selected below the compare's roots that is a link on either side is synchronized like one of their entries
		final boolean folder = Files.isDirectory(source) && (filterBase.isRoot() || !Files.isSymbolicLink(source) && !Files.isSymbolicLink(target));
		final Path realSource = !folder && Files.isSymbolicLink(source) ? real(source.getParent()).resolve(source.getFileName()) : real(source);	// also through a link (its files were deleted)
		final Path realTarget = !folder && Files.isSymbolicLink(target) ? real(target.getParent()).resolve(target.getFileName()) : real(target);	// an entry's link is copied as a link (F5 copies it too)
		if (!realSource.equals(realTarget) && (FileUtil.isAncestorOrSelf(realTarget, realSource) || FileUtil.isAncestorOrSelf(realSource, realTarget)))
		{	// one inside the other: the synchronize deleted its own files (as a copy into itself is refused)
			Dialogs.createWarning(null, "Synchronize", "Can't synchronize a directory with one inside it.", null, false, owner).show(DefaultHandler.DEFAULT);
			return;
		}
		errors.forgetChoices();	// Skip All or Ignore of an earlier synchronize hid this one's errors
		final Set<Path> copies = new LinkedHashSet<>();
		final List<Path> orphans = new ArrayList<>();
		final Path sourceRoot = folder ? source : source.getParent();
		final Path targetRoot = folder ? target : target.getParent();
		// a big tree is compared behind a progress dialog that can stop it: the window hung without a sign while it was read
		new TaskRunner(BrowseMode.of(owner), new SettingsProvider(null)).run("Synchronize", (progress, cancel) -> {
			try
			{
				if (Files.exists(source, LinkOption.NOFOLLOW_LINKS))
					collect(sourceRoot, targetRoot, folder ? ArchivePath.ROOT : ArchivePath.of(source.getFileName().toString()), copies, orphans, null, cancel);
				else if (config.isDeleteOrphans())
					addOrphan(target, ArchivePath.ROOT, orphans);
			}
			catch (IOException e)
			{
				return o -> errors.showReadError(e instanceof java.nio.file.FileSystemException fs && fs.getFile() != null ? Path.of(fs.getFile()) : source, e);	// the folder that failed, of either side
			}
			return cancel.isCancelled() ? null : o -> confirm(source, target, sourceRoot, targetRoot, copies, orphans, quiet, owner);
		});
	}

	private void confirm(Path source, Path target, Path sourceRoot, Path targetRoot, Set<Path> copies, List<Path> orphans, boolean quiet, DialogOwner owner)
	{
		if (copies.isEmpty() && orphans.isEmpty())
			return;
		final Runnable apply = () -> apply(sourceRoot, targetRoot, copies, orphans, owner);
		if (quiet || !config.isConfirm())
		{
			apply.run();
			return;
		}
		final String question = "Synchronize " + target + " with " + source + "?";
		final String details = copies.size() + " file(s) to copy, " + orphans.size() + " item(s) to delete.";
		new Dialogs(BaseMessageDialog.QUESTION, "confirmSynchronize", "Synchronize", question, details, false, owner, "Synchronize")
			.show(option -> {
				if (option == CompletionTask2.OK)
					apply.run();
			});
	}

	public void syncReverse(@Nullable Path source, @Nullable Path target, @NotNull DialogOwner owner)
	{
		syncForward(source, target, false, owner);
	}

	/**	Refuses a synchronize from a folder deleted or renamed since it was listed (a pane's or a compare's): it deleted the whole other folder.	*/
	public boolean refuseGone(@NotNull Path folder, @NotNull DialogOwner owner)
	{
		if (Files.isDirectory(folder))
			return false;
		Dialogs.createWarning(null, "Synchronize", "Can't synchronize: " + folder + " doesn't exist.", null, false, owner).show(DefaultHandler.DEFAULT);
		return true;
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private boolean isExcluded(@NotNull ArchivePath entry)
	{
		return filter != null && !entry.isRoot() && filter.isExcluded(filterBase.child(entry.getPath()), entry.getName());
	}

	/**	{@code targetNames}: the names the target's folder lists, or null for the synchronized entry itself.	*/
	private void collect(Path sourceRoot, Path targetRoot, ArchivePath entry, Set<Path> copies, List<Path> orphans, @Nullable Set<String> targetNames, CancelCheck cancel) throws IOException
	{
		if (isExcluded(entry) || cancel.isCancelled() || !recursive && !entry.isRoot() && Files.isDirectory(ArchivePath.toPath(sourceRoot, entry)))
			return;
		final Path source = ArchivePath.toPath(sourceRoot, entry);
		final Path target = ArchivePath.toPath(targetRoot, entry);
		if (!Files.isRegularFile(source) && !Files.isDirectory(source) && !Files.isSymbolicLink(source))
			return;	// a pipe, socket or device is left alone, as the compare lists none (copying a pipe hung)
		if (!entry.isRoot() && Files.isSymbolicLink(source) && Files.exists(source) && Files.exists(target) && !Files.isSymbolicLink(target) && Files.isSameFile(source, target))
			return;	// a link to the target itself is left alone, as a copy onto itself is (it was replaced by a link to itself, its contents lost)
		// a case-insensitive target (a FAT stick) has it under another case only (README.md for Readme.md): it is copied and the other name deleted (compared through it, the file was deleted and not copied)
		final boolean otherCase = targetNames != null && !targetNames.contains(target.getFileName().toString()) && Files.exists(target, LinkOption.NOFOLLOW_LINKS);
		if (!entry.isRoot() && Files.isDirectory(target, LinkOption.NOFOLLOW_LINKS) && (Files.isSymbolicLink(source) || !Files.isDirectory(source)))
			orphans.add(target);	// a folder that a file or link replaces is counted in the question (it goes once the copy is written)
		if (!entry.isRoot() && Files.isSymbolicLink(source))
		{
			// a link is copied as a link: a folder link is not followed (a link to its own folder made dozens of nested copies)
			if (!Files.isSymbolicLink(target) || !Files.readSymbolicLink(source).equals(Files.readSymbolicLink(target)))
				copies.add(source);
			return;
		}
		if (!Files.isDirectory(source))
		{
			if (otherCase || Files.isDirectory(target) || !(compareContents ? FileComparator.areFilesEqual(source, target) : Files.isRegularFile(target)	// a file shown Modified stayed so
				&& FileUtil.getSize(source) == FileUtil.getSize(target) && Math.abs(FileUtil.getModifiedTime(source) - FileUtil.getModifiedTime(target)) < 2000))
				copies.add(source);
			return;
		}
		// a link of the folder's name is replaced: nothing is written through it into the folder it points to
		final boolean link = !entry.isRoot() && Files.isSymbolicLink(target);
		if (link || Files.exists(target) && !Files.isDirectory(target))
			orphans.add(target);
		if (link || otherCase)
		{
			copies.add(source);	// the whole folder: nothing below it is compared through the link
			return;
		}
		final Set<String> names = new java.util.HashSet<>();
		if (Files.isDirectory(target))
			try (Stream<Path> children = Files.list(target))
			{
				children.forEach(child -> names.add(child.getFileName().toString()));
			}
		final Set<String> sourceNames = new java.util.HashSet<>();
		try (Stream<Path> children = Files.list(source))
		{
			final List<Path> list = children.sorted().toList();	// in name order, as listed: a stopped synchronize leaves the first files done
			if (list.stream().allMatch(child -> isExcluded(entry.child(child.getFileName().toString())) || !isListed(child)) && !Files.isDirectory(target))
				copies.add(source);	// an empty folder is made too, and one holding only excluded entries or pipes (it stayed Only Left)
			for (Path child : list)
			{
				sourceNames.add(child.getFileName().toString());
				collect(sourceRoot, targetRoot, entry.child(child.getFileName().toString()), copies, orphans, names, cancel);
			}
		}
		if (!config.isDeleteOrphans() || !Files.isDirectory(target))
			return;
		try (Stream<Path> children = Files.list(target))
		{
			for (Path child : children.toList())
			{
				final ArchivePath childEntry = entry.child(child.getFileName().toString());
				if ((!sourceNames.contains(child.getFileName().toString()) || !isListed(ArchivePath.toPath(sourceRoot, childEntry))) && !isExcluded(childEntry)	// a dangling link is there; a pipe is not (the file facing it stayed); Readme.md goes where a case-insensitive source lists README.md
					&& isListed(ArchivePath.toPath(targetRoot, childEntry)) && (recursive || !Files.isDirectory(child)))	// a name not valid in the system's encoding or a pipe is left alone, as the compare lists none
					addOrphan(targetRoot, childEntry, orphans);
			}
		}
	}

	/**	The path with its links resolved, or its folder's if it doesn't exist (a missing folder below a link to a subfolder is inside it too).	*/
	private static Path real(Path path)
	{
		try
		{
			return path.toRealPath();
		}
		catch (IOException e)
		{
			return path.getParent() == null ? path : real(path.getParent()).resolve(path.getFileName());
		}
	}

	/**	A file, folder or link: what the compare lists.	*/
	private static boolean isListed(Path path)
	{
		return Files.isRegularFile(path) || Files.isDirectory(path) || Files.isSymbolicLink(path);
	}

	/**	A folder empty or holding only pipes, sockets, devices or excluded entries: nothing in it is copied.	*/
	private boolean holdsNothingToCopy(Path sourceRoot, Path folder)
	{
		try (Stream<Path> children = Files.list(folder))
		{
			return Files.isDirectory(folder, LinkOption.NOFOLLOW_LINKS) && children.noneMatch(child -> isListed(child) && !isExcluded(ArchivePath.of(sourceRoot.relativize(child).toString())));
		}
		catch (IOException e)
		{
			return false;	// a file
		}
	}

	/**	An orphan folder that holds excluded entries stays with them: only its other entries are deleted.	*/
	private void addOrphan(Path targetRoot, ArchivePath entry, List<Path> orphans) throws IOException
	{
		final Path target = ArchivePath.toPath(targetRoot, entry);
		if (isExcluded(entry))
			return;
		if (filter != null && Files.isDirectory(target, LinkOption.NOFOLLOW_LINKS))
			try (Stream<Path> paths = Files.walk(target))
			{
				if (paths.anyMatch(p -> isExcluded(ArchivePath.of(targetRoot.relativize(p).toString()))))
				{
					try (Stream<Path> children = Files.list(target))
					{
						for (Path child : children.toList())
							addOrphan(targetRoot, entry.child(child.getFileName().toString()), orphans);
					}
					return;
				}
			}
			catch (java.io.UncheckedIOException e)
			{
				throw e.getCause();	// a folder below it cannot be read: named as the listing's errors are
			}
		orphans.add(target);
	}

	/**	Runs off the UI thread as the file manager's copy does, with a progress dialog that can stop it.	*/
	private void apply(Path sourceRoot, Path targetRoot, Set<Path> copies, List<Path> orphans, DialogOwner owner)
	{
		new TaskRunner(BrowseMode.of(owner), new SettingsProvider(null)).run("Synchronize", (progress, cancel) -> {
			LOG.debug("Synchronizing " + sourceRoot + " -> " + targetRoot);
			boolean closed = false;	// an error dialog was closed: the rest stays, as for a copy
			for (Path orphan : new ProgressIterable<>(orphans, progress))
				if (!closed && !cancel.isCancelled() && (orphan.equals(targetRoot) || !copies.contains(sourceRoot.resolve(targetRoot.relativize(orphan)))))	// a replaced one goes once its copy is written (a file of the synchronized folder's name before it is made)
					closed = !delete(orphan);
			if (!copies.isEmpty() && !closed)
				replace(sourceRoot, targetRoot, copies, progress, cancel);
			return onDone != null ? result -> onDone.run() : null;
		});
	}

	/**	Copies into a folder beside the targets first, and replaces a target only once its new copy is written: Stop keeps the rest.	*/
	private void replace(Path sourceRoot, Path targetRoot, Set<Path> copies, ProgressMonitor2 progress, CancelCheck cancel)
	{
		final Path staging;
		final boolean madeRoot = config.isPreserveTimes() && !Files.exists(targetRoot, LinkOption.NOFOLLOW_LINKS);	// a synchronized folder made on the target keeps its time too
		try
		{
			fileOps.createDirectories(targetRoot);
		}
		catch (IOException e)
		{
			errors.onCreateDirectoryFailed(e instanceof java.nio.file.FileSystemException fs && fs.getFile() != null ? Path.of(fs.getFile()) : targetRoot, e);	// a file in the way above it is named
			return;
		}
		try
		{
			staging = Files.createTempDirectory(targetRoot, ".sync");
		}
		catch (IOException e)
		{
			// the target folder is read-only: its first file is named, not the temporary folder
			final Path first = copies.iterator().next();
			errors.onCopyFailed(first, targetRoot.resolve(sourceRoot.relativize(first)), named(e, targetRoot));
			return;
		}
		final ErrorHandler named = (ErrorHandler)java.lang.reflect.Proxy.newProxyInstance(ErrorHandler.class.getClassLoader(), new Class<?>[] { ErrorHandler.class }, (proxy, method, args) -> {
			for (int i = 0; args != null && i < args.length; i++)	// a copy that fails (a full disk) names the file where it was to go, not in the temporary folder
				if (args[i] instanceof Path p && p.startsWith(staging))
					args[i] = targetRoot.resolve(staging.relativize(p));
				else if (args[i] instanceof java.nio.file.FileSystemException e && e.getFile() != null && Path.of(e.getFile()).startsWith(staging) && (e.getReason() != null || e instanceof java.nio.file.AccessDeniedException))
					args[i] = named(e, targetRoot.resolve(staging.relativize(Path.of(e.getFile()))));	// its details too (a name FAT refuses: 'Operation not permitted')
			try
			{
				return method.invoke(errors, args);
			}
			catch (java.lang.reflect.InvocationTargetException e)
			{
				throw e.getCause();
			}
		});
		final FileCopier copier = new FileCopier(staging, fileOps, progress, cancel, named);
		copier.setPreserveTimes(config.isPreserveTimes());
		final java.util.Map<Path, Path> made = new java.util.LinkedHashMap<>();	// the target folders made for new files, with their source
		if (madeRoot)
			made.put(targetRoot, sourceRoot);
		for (Path source : copies)
			for (Path folder = source.getParent(); config.isPreserveTimes() && folder.startsWith(sourceRoot) && !folder.equals(sourceRoot) && !Files.exists(targetRoot.resolve(sourceRoot.relativize(folder)), LinkOption.NOFOLLOW_LINKS); folder = folder.getParent())
				made.putIfAbsent(targetRoot.resolve(sourceRoot.relativize(folder)), folder);
		final Set<Path> walked = new LinkedHashSet<>(copies);	// a folder holding only pipes is made, not walked: its pipe is left alone, not named in a read error
		for (Path source : copies)
			if (holdsNothingToCopy(sourceRoot, source) && walked.remove(source) && !source.equals(sourceRoot))
				staging.resolve(sourceRoot.relativize(source)).toFile().mkdirs();
		StreamCopier.copyAll(walked, sourceRoot, copier, cancel, errors);
		if (filter != null)	// a folder copied whole in place of a target link leaves out what the filter excludes (its *.log went along)
			try (Stream<Path> paths = Files.walk(staging))
			{
				for (Path p : paths.filter(p -> !p.equals(staging) && isExcluded(ArchivePath.of(staging.relativize(p).toString()))).toList())
					delete(p);
			}
			catch (IOException e)
			{	// nothing was copied
			}
		for (Path source : copies)
		{
			final Path copy = staging.resolve(sourceRoot.relativize(source));
			final Path target = targetRoot.resolve(sourceRoot.relativize(source));
			if (!Files.exists(copy, LinkOption.NOFOLLOW_LINKS) || copy.equals(staging))
				continue;	// (a synchronized empty folder itself is the target folder made above)
			if (Files.isDirectory(target) && !delete(target))
				break;
			try
			{
				fileOps.createDirectories(target.getParent());
				if (Files.isDirectory(copy, LinkOption.NOFOLLOW_LINKS) && copy.toFile().setWritable(true))	// a read-only (r-x) folder can't be moved into another: it gets its permissions once there
					made.put(target, source);
				fileOps.move(copy, target, StandardCopyOption.REPLACE_EXISTING);
			}
			catch (IOException e)
			{
				if (!errors.onCopyFailed(source, target, named(e, target)))
					break;	// the dialog was closed: the rest stays
			}
		}
		delete(staging);
		// they got the time of the synchronize and the default permissions: they keep their source's, as a copy in the file manager keeps them
		for (java.util.Map.Entry<Path, Path> folder : made.entrySet())
			try
			{
				fileOps.setModifiedTime(folder.getKey(), Files.getLastModifiedTime(folder.getValue()));
				FileCopier.copyAttributes(folder.getKey(), EntryInfo.of(folder.getValue(), Files.readAttributes(folder.getValue(), java.nio.file.attribute.BasicFileAttributes.class)), false, fileOps);
			}
			catch (IOException e)
			{	// not made (Stop, an error): nothing to keep
			}
	}

	/**	An access error names the user's path rather than the temporary folder's.	*/
	private static IOException named(IOException e, Path path)
	{
		if (!(e instanceof java.nio.file.FileSystemException fs))
			return e;
		return e instanceof java.nio.file.AccessDeniedException ? new java.nio.file.AccessDeniedException(path.toString())
			: new java.nio.file.FileSystemException(path.toString(), null, fs.getReason());
	}

	private boolean delete(Path path)
	{
		try (Stream<Path> paths = Files.walk(path))
		{
			for (Path p : paths.sorted(java.util.Comparator.reverseOrder()).toList())
				if (!new FileDeleter(fileOps).deleteWithRetry(p, Files.isDirectory(p), true, errors))
					return false;	// the error dialog was closed: the rest stays
		}
		catch (java.nio.file.NoSuchFileException e)
		{	// gone since the question: nothing left to delete
		}
		catch (IOException e)
		{
			errors.onDeleteFailed(path, Files.isDirectory(path), false, e);
		}
		return true;
	}
}
