/*
 * Maps a local directory onto a location inside an archive, with the directory made absolute once.
 * resolve() hands paths under that directory to the subclass's createChild() as slash-separated
 * archive paths and turns any other path into a plain local file. getPath() and findRootEnd()
 * delegate to the location built from the directory and the archive root.
 */
package nortania;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

/**	A {@link DirectoryAccess} that opens paths inside its archive through {@link #createChild}, others as local directories.	*/
public abstract class AbstractDirectoryAccess implements DirectoryAccess
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final Path path;
	@NotNull
	private final AbsoluteLocation location;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected AbstractDirectoryAccess(@NotNull Path path, @NotNull ArchivePath root)
	{
		this.path = path.toAbsolutePath();
		location = new AbsoluteLocation(ArchivePath.toPath(this.path, root));
	}

	/**	The location of a directory in the archive.	*/
	protected abstract Location createChild(ArchivePath childRoot);

	// RootedPath ------------------------------------------------------------------------------------------------------
	@Override
	@NotNull
	public String getPath()
	{
		return location.getPath();
	}

	@Override
	@NotNull
	public Location resolve(String uri)
	{
		// Normalizing first removes "." and "..", so dir/x/../y is tested at its real position.
		// startsWith compares whole path elements, not characters.
		Path target = Paths.get(uri).toAbsolutePath().normalize();
		if (!target.startsWith(path))
			return LocalFile.of(target);
		// The platform separator is replaced, so a\b on Windows becomes a/b.
		return createChild(ArchivePath.of(path.relativize(target).toString().replace(target.getFileSystem().getSeparator(), "/")));
	}

	@Override
	public int findRootEnd(int offset)
	{
		return location.findRootEnd(offset);
	}
}
