package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The scan of a directory compare: walks both roots, matches names, filters, classifies pairs and counts line changes.	*/
public final class DirectoryCompareModel extends ChangeModel
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static final Logger LOG = LoggerFactory.getLogger("nortania.directory.scan");
	private final Path left;
	private final Path right;
	private final ChangeClassifier classifier = new ContentClassifier(new TextPredicate(8192));
	/**	The preview and the file compare call a file binary for a NUL byte in its first 512 KB: its lines are not counted either.	*/
	private final ChangeClassifier textCheck = new ContentClassifier(new TextPredicate(0x80000));
	private FileFilter filter = new PatternFileFilter(new PathFilter(List.of()));
	private FolderDiffNode root;
	private final List<FileDiffNode> files = new ArrayList<>();
	private volatile boolean evaluateChanges = true;
	private volatile boolean compareContents = true;
	private volatile boolean recursive = true;
	private final java.util.concurrent.atomic.AtomicInteger scans = new java.util.concurrent.atomic.AtomicInteger();
	/**	Without content comparison, files of equal size and modification time (within the 2 seconds a zip keeps it to) are the same, others modified.	*/
	private final ChangeClassifier sizeAndTime = new ChangeClassifier()
	{
		@Override
		public ContentType2 detectType(Path file) throws IOException
		{
			return classifier.detectType(file);
		}

		@Override
		public ChangeKind2 compareFiles(Path f1, Path f2)
		{
			return FileUtil.getSize(f1) == FileUtil.getSize(f2) && Math.abs(FileUtil.getModifiedTime(f1) - FileUtil.getModifiedTime(f2)) < 2000 ? ChangeKind2.UNCHANGED : ChangeKind2.MODIFIED;
		}
	};

	// Constructor -----------------------------------------------------------------------------------------------------
	public DirectoryCompareModel(@NotNull Path left, @NotNull Path right)
	{
		this.left = left;
		this.right = right;
	}

	// Accessing -------------------------------------------------------------------------------------------------------
	public void setFilter(@NotNull FileFilter filter)
	{
		this.filter = filter;
	}

	@NotNull
	public FileFilter getFilter()
	{
		return filter;
	}

	public synchronized FolderDiffNode getRoot()
	{
		return root;
	}

	/**	All file pairs, in path order.	*/
	@NotNull
	public synchronized List<FileDiffNode> getFiles()
	{
		return new ArrayList<>(files);
	}

	/**	Whether scans count the changed lines of modified text files (the Compare page's background evaluation).	*/
	public void setEvaluateChanges(boolean evaluateChanges)
	{
		this.evaluateChanges = evaluateChanges;
	}

	/**	Whether scans compare the files' contents, not only their sizes and times (Directory Compare Defaults).	*/
	public void setCompareContents(boolean compareContents)
	{
		this.compareContents = compareContents;
	}

	/**	Whether scans go into subdirectories (Directory Compare Defaults).	*/
	public void setRecursive(boolean recursive)
	{
		this.recursive = recursive;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Rebuilds the tree from the file system, naming each folder on the progress; a stopped scan keeps the tree as it was.	*/
	public void scan(@Nullable ProgressMonitor2 progress, @NotNull CancelCheck cancel)
	{
		// a scan started later (options changed while this one ran) stops this one: its older result came last and was shown
		final int scan = scans.incrementAndGet();
		final CancelCheck stopped = new CancelCheck()
		{
			@Override
			public boolean isCancelled()
			{
				return cancel.isCancelled() || scan != scans.get();
			}
		};
		// a compared folder that can't be read says so, as a subfolder does (its files showed Only Left/Right alone)
		final FolderDiffNode newRoot = FolderDiffNode.create(new DirectoryRoot(left), new DirectoryRoot(right), unreadable(left, right));
		final List<FileDiffNode> newFiles = new ArrayList<>();
		scanFolder(newRoot, newFiles, progress, stopped);
		if (stopped.isCancelled())
			return;
		newRoot.refreshStates();
		synchronized (this)
		{
			root = newRoot;
			files.clear();
			files.addAll(newFiles);
		}
		fireReset();
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private void scanFolder(FolderDiffNode folder, List<FileDiffNode> allFiles, ProgressMonitor2 progress, CancelCheck cancel)
	{
		if (progress != null)
			progress.setText(folder.getLeftPath().toString());
		final TreeSet<ArchivePath> names = new TreeSet<>(RelativePathCollator.getInstance());
		// a link back to a folder the scan is in is not entered on its side; the other side's real folder still is (it showed equal)
		if (!isLoop(folder.getLeftPath(), left))
			list(folder.getLeftPath(), folder.getRelativePath(), names);
		if (!isLoop(folder.getRightPath(), right))
			list(folder.getRightPath(), folder.getRelativePath(), names);
		final List<FileDiffNode> fileNodes = new ArrayList<>();
		final int start = allFiles.size();
		for (ArchivePath entry : names)
		{
			if (cancel.isCancelled())
				return;
			final Path l = ArchivePath.toPath(left, entry);
			final Path r = ArchivePath.toPath(right, entry);
			if (recursive && (Files.isDirectory(l) || Files.isDirectory(r)))
			{
				final FolderDiffNode child = FolderDiffNode.createChild(entry, folder, unreadable(l, r));
				folder.addFolder(child);
				scanFolder(child, allFiles, progress, cancel);
			}
			if (ChangeKind2.isFile(l) || ChangeKind2.isFile(r))	// a link to nothing too: synchronize copies and deletes it
			{
				final FileDiffNode file = new FileDiffNode(folder, entry, folder.getComment());
				load(file);
				fileNodes.add(file);
			}
		}
		folder.setFiles(fileNodes);
		allFiles.addAll(start, fileNodes);
	}

	/**	The comment of a folder whose left or right side cannot be read: its files there are missing from the list.	*/
	private static String unreadable(Path l, Path r)
	{
		return Files.isDirectory(l) && !Files.isReadable(l) ? "left side unreadable"
			: Files.isDirectory(r) && !Files.isReadable(r) ? "right side unreadable" : null;
	}

	/**	A link to a folder the scan is already inside is listed, not entered: two such links made the scan endless.	*/
	private static boolean isLoop(Path dir, Path root)
	{
		try
		{
			for (Path p = dir.getParent(); Files.isSymbolicLink(dir) && Files.isDirectory(dir) && p != null && p.startsWith(root); p = p.getParent())
				if (Files.isSameFile(p, dir))
					return true;
		}
		catch (IOException e)
		{
			LOG.warn("Cannot follow " + dir + ": " + e);
		}
		return false;
	}

	private void list(Path dir, ArchivePath parent, TreeSet<ArchivePath> names)
	{
		if (!Files.isDirectory(dir))
			return;
		try (Stream<Path> children = Files.list(dir))
		{
			for (Path child : children.toList())
			{
				final ArchivePath entry = parent.child(child.getFileName().toString());
				if (filter.isAccepted(entry))
					names.add(entry);
			}
		}
		catch (IOException e)
		{
			LOG.warn("Cannot list " + dir + ": " + e);
		}
	}

	private void load(FileDiffNode file)
	{
		try
		{
			file.load(compareContents ? classifier : sizeAndTime);
			if (evaluateChanges && file.getChangeKind() != ChangeKind2.UNCHANGED && file.getContentType() != ContentType2.BINARY
				&& textCheck.detectType(file.getLeftPath()) != ContentType2.BINARY && textCheck.detectType(file.getRightPath()) != ContentType2.BINARY)
				new ChangesBuilder(file).buildChanges(true);
		}
		catch (IOException e)
		{
			LOG.warn("Cannot compare " + file + ": " + e);
			// a one-sided file whose lines can't be counted (not UTF-8) stays Only Left/Right
			if (file.getChangeKind() == null)
				file.markModified();
		}
	}
}
