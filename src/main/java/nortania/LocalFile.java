package nortania;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.SecureDirectoryStream;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	A directory of the local file system shown in a file-manager pane.	*/
public final class LocalFile implements Location
{
	// Constants -------------------------------------------------------------------------------------------------------
	public static final Logger LOG = LoggerFactory.getLogger("localFile");
	public static final Logger log = LOG;

	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	final Path path;
	/**	Name of the child to select after loading.	*/
	@Nullable
	private String name;

	// Constructor -----------------------------------------------------------------------------------------------------
	private LocalFile(@NotNull Path path)
	{
		this.path = path.toAbsolutePath().normalize();
	}

	@NotNull
	public static LocalFile of(@NotNull Path path)
	{
		return new LocalFile(path);
	}

	@NotNull
	public static LocalFile fromPath(@NotNull Path path)
	{
		return new LocalFile(path);
	}

	/**	The directory to fall back to when nothing else can be read.	*/
	@NotNull
	public static LocalFile createRoot(@NotNull Path path)
	{
		return new LocalFile(path);
	}

	// Utilities -------------------------------------------------------------------------------------------------------
	/**	The "ls -l" permission text of Unix mode bits, e.g. "lrwxr-xr-x".	*/
	@NotNull
	public static String fromMode(int mode, boolean isLink)
	{
		StringBuilder sb = new StringBuilder(isLink ? "l" : (mode & 0040000) != 0 ? "d" : "-");
		for (int i = 8; i >= 0; i--)
			sb.append((mode & (1 << i)) == 0 ? '-' : "rwx".charAt((8 - i) % 3));
		return sb.toString();
	}

	/**	Whether the directory is reached through a symlink or junction (its contents are not scanned).	*/
	public static boolean isLinkedDirectory(@NotNull Path dir, @NotNull BasicFileAttributes attrs)
	{
		return attrs.isSymbolicLink() || attrs.isOther() || Files.isSymbolicLink(dir);
	}

	// Location --------------------------------------------------------------------------------------------------------
	@Override
	@NotNull
	public ScanTarget getFileSystem()
	{
		return new ScanDelegate(this);
	}

	@Override
	@NotNull
	public Path getPath()
	{
		return path;
	}

	@NotNull
	public Path getRoot()
	{
		return path;
	}

	@Override
	public String getLabel()
	{
		return path.toString();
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
		return new AbsoluteLocation(path);
	}

	@Override
	@Nullable
	public Location getParent()
	{
		Path parent = path.getParent();
		if (parent == null)
			return null;
		LocalFile location = new LocalFile(parent);
		location.setNameFromPath(path);
		return location;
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
		Location parent = entry.isLink() ? getParent() : null;
		return parent != null ? parent : new LocalFile(resolvePath(entry));
	}

	@Override
	@NotNull
	public ContentSource2 getContent(ArchiveEntry2 entry)
	{
		return new FileSource2(resolvePath(entry));
	}

	@NotNull
	public Path resolvePath(@NotNull ArchiveEntry2 entry)
	{
		Path parent = path.getParent();
		return entry.isLink() && parent != null ? parent : entry.file != null ? entry.file : path.resolve(entry.getName());
	}

	/**	The paths of the entries, without the ".." entry.	*/
	@NotNull
	public Set<Path> expand(@NotNull Set<?> entries)
	{
		Set<Path> paths = new LinkedHashSet<>();	// in list order: a stopped copy, move or delete leaves the first rows done
		for (Object entry : entries)
			if (entry instanceof Path p)
				paths.add(p);
			else if (!((ArchiveEntry2)entry).isLink())
				paths.add(resolvePath((ArchiveEntry2)entry));
		return paths;
	}

	/**	Lists the directory: the ".." entry (unless at a root), the children, the one to select, the free space.	*/
	@Override
	@NotNull
	public Listing openStream() throws FileNotFoundException
	{
		List<ArchiveEntry2> items = new ArrayList<>();
		ArchiveEntry2 selected = null;
		try (DirectoryStream<Path> stream = Files.newDirectoryStream(path))
		{
			if (path.getParent() != null)
			{
				ArchiveEntry2 up = ArchiveEntry2.createRoot();
				up.configure(true, false, false, 0, Files.getLastModifiedTime(path.getParent()).toMillis(), "");
				items.add(up);
			}
			for (Path child : stream)
			{
				ArchiveEntry2 entry;
				try
				{
					entry = createEntry(child, stream);
				}
				catch (NoSuchFileException ex)	// renamed or deleted while listed
				{
					continue;
				}
				items.add(entry);
				if (entry.getName().equals(name))
					selected = entry;
			}
			FileStore store = Files.getFileStore(path);
			return new Listing(items, selected, store.getTotalSpace() > 0 ? new Extent(store.getUsableSpace(), store.getTotalSpace()) : null);
		}
		catch (IOException | SecurityException ex)
		{
			LOG.debug("Can't list " + path + ": " + ex);
			throw (FileNotFoundException)new FileNotFoundException(path.toString()).initCause(ex);
		}
	}

	@NotNull
	private static ArchiveEntry2 createEntry(@NotNull Path child, @NotNull DirectoryStream<Path> stream) throws IOException
	{
		ArchiveEntry2 entry = ArchiveEntry2.create(child.getFileName().toString());
		entry.file = child;
		// read in the open folder by name where the system can: a full path over 4096 bytes can't be read, and failed the whole listing
		BasicFileAttributes attrs = stream instanceof SecureDirectoryStream<Path> dir ? dir.getFileAttributeView(child.getFileName(), BasicFileAttributeView.class, LinkOption.NOFOLLOW_LINKS).readAttributes()
			: Files.readAttributes(child, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
		boolean hidden = attrs instanceof DosFileAttributes dos ? dos.isHidden() : entry.getName().startsWith(".");
		boolean directory = attrs.isDirectory() || attrs.isSymbolicLink() && Files.isDirectory(child);
		entry.configure(directory, attrs.isSymbolicLink(), hidden, attrs.size(), attrs.lastModifiedTime().toMillis(), "");
		return entry;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof LocalFile l && l.path.equals(path);
	}

	@Override
	public int hashCode()
	{
		return path.hashCode();
	}

	@Override
	public String toString()
	{
		return path.toString();
	}
}
