package nortania;

import org.jetbrains.annotations.NotNull;

/**	The absolute path text of a {@link Location}, split at separators for the path bar.	*/
public interface RootedPath extends PathSegments
{
	@NotNull
	String getPath();

	@NotNull
	Location resolve(String uri);

	int findRootEnd(int offset);

	@Override
	@NotNull
	default String getText()
	{
		return getPath();
	}

	@Override
	@NotNull
	default Location locate(@NotNull String prefix)
	{
		return resolve(prefix);
	}

	@Override
	default int segmentAt(int offset)
	{
		return findRootEnd(offset);
	}
}
