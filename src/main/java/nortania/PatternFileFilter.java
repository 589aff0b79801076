/*
 * Filters compare entries by negating the PathFilter's exclude match for each path and file name.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**	The directory-compare {@link FileFilter}: hides the entries that match the exclude patterns.	*/
public final class PatternFileFilter implements FileFilter
{
	private final PathFilter excludes;

	public PatternFileFilter(@NotNull PathFilter excludes)
	{
		this.excludes = excludes;
	}

	@Override
	public boolean isIncluded(ArchivePath relativePath, String filename)
	{
		return !isExcluded(relativePath, filename);
	}

	@Override
	public boolean isExcluded(ArchivePath relativePath, String filename)
	{
		return excludes.matches(relativePath, filename);
	}

	@Override
	public boolean isAccepted(ArchivePath relativePath)
	{
		// The root is accepted whatever the patterns say; any other path is tested by its own
		// name.
		return relativePath.isRoot() || isIncluded(relativePath, relativePath.getName());
	}
}
