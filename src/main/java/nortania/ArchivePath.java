package nortania;

import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	A relative path of an entry in an archive or below a root directory, '/'-separated; {@link #ROOT} is empty.	*/
public final class ArchivePath
{
	// Constants -------------------------------------------------------------------------------------------------------
	public static final ArchivePath ROOT = new ArchivePath("");

	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final String path;

	// Constructor -----------------------------------------------------------------------------------------------------
	private ArchivePath(@NotNull String path)
	{
		this.path = path;
	}

	/**	Parses a '/'-separated path, ignoring empty, "." and ".." segments (an entry stays inside the archive's folder) and leading/trailing separators.	*/
	@NotNull
	public static ArchivePath of(@NotNull String path)
	{
		StringBuilder sb = new StringBuilder();
		for (String part : path.split("/"))
			if (!part.isEmpty() && !part.equals(".") && !part.equals(".."))
				sb.append(sb.isEmpty() ? "" : "/").append(part);
		return sb.isEmpty() ? ROOT : new ArchivePath(sb.toString());
	}

	@NotNull
	public static ArchivePath parse(@NotNull String path)
	{
		return of(path);
	}

	/**	An archive entry name, which may use '\' and end with '/' for directories.	*/
	@NotNull
	public static ArchivePath parseEntryName(@NotNull String name)
	{
		return of(name.indexOf('/') < 0 ? name.replace('\\', '/') : name);	// '\' beside '/' is part of a name (mnt-data\x2d1.mount), as unzip takes it
	}

	/**	The file below the root directory.	*/
	@NotNull
	public static Path toPath(@NotNull Path root, @NotNull ArchivePath path)
	{
		return path.isRoot() ? root : root.resolve(path.path);
	}

	// Accessing -------------------------------------------------------------------------------------------------------
	public boolean isRoot()
	{
		return path.isEmpty();
	}

	@NotNull
	public String getPath()
	{
		return path;
	}

	@NotNull
	public String getPathString()
	{
		return path;
	}

	/**	The last segment ("" for the root).	*/
	@NotNull
	public String getName()
	{
		return path.substring(path.lastIndexOf('/') + 1);
	}

	@NotNull
	public String name()
	{
		return getName();
	}

	/**	The parent path; the root for a top-level entry and for the root itself.	*/
	@NotNull
	public ArchivePath getParent()
	{
		int i = path.lastIndexOf('/');
		return i < 0 ? ROOT : new ArchivePath(path.substring(0, i));
	}

	/**	The parent as a path string ("" at the top level).	*/
	@NotNull
	public String getParentPath()
	{
		return getParent().path;
	}

	@NotNull
	public ArchivePath parent()
	{
		return getParent();
	}

	/**	The last segment as a path.	*/
	@NotNull
	public ArchivePath getFileName()
	{
		return of(getName());
	}

	/**	The path as seen from {@code root}, or null if not below it.	*/
	@Nullable
	public ArchivePath relativize(@NotNull ArchivePath root)
	{
		return root.isRoot() ? this : path.startsWith(root.path + "/") ? new ArchivePath(path.substring(root.path.length() + 1)) : null;
	}

	@NotNull
	public String relativePath()
	{
		return path;
	}

	@NotNull
	public ArchivePath child(@NotNull String name)
	{
		return isRoot() ? of(name) : of(path + "/" + name);
	}

	// Object ----------------------------------------------------------------------------------------------------------
	@Override
	public boolean equals(@Nullable Object o)
	{
		return o instanceof ArchivePath p && p.path.equals(path);
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(path);
	}

	@Override
	public String toString()
	{
		return path;
	}
}
