package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**
 * Something tied to one file system path.
 */
public interface PathHolder
{
	/**
	 * The path this object is tied to.
	 */
	@Nullable Path getPath();
}
