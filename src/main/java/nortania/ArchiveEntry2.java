package nortania;

import org.jetbrains.annotations.NotNull;

/**	A row of a file-manager listing: a file, directory or the ".." entry of a directory or archive.	*/
public final class ArchiveEntry2
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final String name;
	private final boolean root;
	private boolean directory;
	private boolean symlink;
	private boolean hidden;
	private long size;
	private long time;
	@NotNull
	/**	Compared with the other pane: null = not compared, true = equal, false = different.	*/
	private Boolean identical;
	/**	The listed local file: a name not valid in the system's encoding can't find it again.	*/
	java.nio.file.Path file;

	// Constructor -----------------------------------------------------------------------------------------------------
	private ArchiveEntry2(@NotNull String name, boolean root)
	{
		this.name = name;
		this.root = root;
		this.directory = root;
	}

	@NotNull
	public static ArchiveEntry2 create(@NotNull String name)
	{
		return new ArchiveEntry2(name, false);
	}

	/**	The ".." entry that leads to the parent.	*/
	@NotNull
	public static ArchiveEntry2 createRoot()
	{
		return new ArchiveEntry2("..", true);
	}

	// Accessing -------------------------------------------------------------------------------------------------------
	public void configure(boolean directory, boolean symlink, boolean hidden, long size, long time, String permissions)
	{
		this.directory = directory || root;
		this.symlink = symlink;
		this.hidden = hidden;
		this.size = size;
		this.time = time;
	}

	@NotNull
	public String getName()
	{
		return name;
	}

	@NotNull
	public String name()
	{
		return name;
	}

	public boolean isDirectory()
	{
		return directory;
	}

	/**	Whether this is the ".." entry.	*/
	public boolean isLink()
	{
		return root;
	}

	public boolean isRoot()
	{
		return root;
	}

	/**	Not part of a copy of a directory's contents (the ".." entry).	*/
	public boolean isIgnored()
	{
		return root;
	}

	public boolean isSymlink()
	{
		return symlink;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public long getSize()
	{
		return size;
	}

	public long getTime()
	{
		return time;
	}

	public long getModifiedMillis()
	{
		return time;
	}

	public void setIdentical(Boolean identical)
	{
		this.identical = identical;
	}

	public boolean isIdentical()
	{
		return Boolean.TRUE.equals(identical);
	}

	/**	Not compared with the other pane (or the ".." entry).	*/
	public boolean isPlain()
	{
		return identical == null || root;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
