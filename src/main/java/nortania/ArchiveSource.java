package nortania;

import java.io.FileNotFoundException;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	A directory inside an archive file, browsed like a local directory; copies a selection out with {@link #synchronizeTo}.	*/
public abstract class ArchiveSource implements Location, ScanTarget
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	The archive file.	*/
	@NotNull
	final Path path;
	/**	The directory inside the archive.	*/
	@NotNull
	final ArchivePath root;
	@Nullable
	private String name;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected ArchiveSource(@NotNull Path path, @NotNull ArchivePath root)
	{
		this.path = path;
		this.root = root;
	}

	// Hooks -----------------------------------------------------------------------------------------------------------
	@NotNull
	public abstract Listing readIndex() throws FileNotFoundException;

	@NotNull
	public abstract ContentSource2 createEntry(ArchiveEntry2 descriptor);

	public abstract Location resolveChild(ArchiveEntry2 descriptor);

	@NotNull
	public abstract DirectoryAccess createDirectoryAccess();

	/**	Copies the selected entries of this directory (and their contents) into the destination directory.	*/
	public abstract boolean synchronizeTo(Set<ArchiveEntry2> selected, Path destinationRoot, boolean preserveTimestamps,
		FileOperations fOps, ProgressMonitor2 pMon, CancelCheck cancelCheck, ErrorHandler errorHandler);

	/**	The parent: the directory holding the archive (archive selected) when at the archive root.	*/
	@Nullable
	public Location getRoot()
	{
		LocalFile dir = LocalFile.of(path.toAbsolutePath().getParent());
		dir.setNameFromPath(path);
		return dir;
	}

	/**	The name of the child to select after listing.	*/
	@Nullable
	protected final String encoding()
	{
		return name;
	}

	// Location --------------------------------------------------------------------------------------------------------
	@Override
	@NotNull
	public ScanTarget getFileSystem()
	{
		return this;
	}

	@Override
	@NotNull
	public Path getPath()
	{
		return path;
	}

	@Override
	@NotNull
	public String getName()
	{
		return path.getFileName().toString();
	}

	@Override
	public String getLabel()
	{
		return getLocation().getPath();
	}

	@Override
	public void setName(@NotNull String name)
	{
		this.name = name;
	}

	@Override
	@NotNull
	public RootedPath getLocation()
	{
		return createDirectoryAccess();
	}

	@Override
	@Nullable
	public Location getParent()
	{
		return getRoot();
	}

	@Override
	public boolean isDirectory()
	{
		return true;
	}

	@Override
	public String getChildName(ArchiveEntry2 childEntry)
	{
		return childEntry.getName();
	}

	@Override
	public Location child(ArchiveEntry2 entry)
	{
		return resolveChild(entry);
	}

	@Override
	@NotNull
	public ContentSource2 getContent(ArchiveEntry2 entry)
	{
		return createEntry(entry);
	}

	@Override
	@NotNull
	public Listing openStream() throws FileNotFoundException
	{
		if (!path.toFile().isFile())	// deleted since (or a pipe, whose reading would wait without end): the pane goes up to a folder that is there, as for a deleted folder
			throw new FileNotFoundException(path.toString());
		Listing listing = readIndex();
		if (!listing.getItems().isEmpty())
			return listing;
		if (!root.isRoot())	// a folder gone from the archive rewritten since: the pane goes up, as for a deleted folder
			throw new FileNotFoundException(path + "/" + root.getPath());
		// an empty or unreadable archive still shows the ".." entry that leads out of it
		ArchiveEntry2 up = ArchiveEntry2.createRoot();
		up.configure(true, false, false, 0, path.toFile().lastModified(), "");
		return new Listing(List.of(up), null, null);
	}

	// ScanTarget ------------------------------------------------------------------------------------------------------
	@Override
	public boolean scanTree(Set paths, Path target, boolean preserveTimes, FileOperations fileOps,
		ProgressMonitor2 progress, CancelCheck cancel, ErrorHandler errs)
	{
		return synchronizeTo(paths, target, preserveTimes, fileOps, progress, cancel, errs);
	}

	@Override
	public boolean scanItems(Set sources, CopyTarget target, ProgressMonitor2 progress, CancelCheck cancel,
		ErrorHandler errs)
	{
		throw new UnsupportedOperationException("Copying out of an archive goes through synchronizeTo");
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof ArchiveSource a && a.getClass() == getClass() && a.path.equals(path) && a.root.equals(root);
	}

	@Override
	public int hashCode()
	{
		return path.hashCode() * 31 + root.hashCode();
	}
}
