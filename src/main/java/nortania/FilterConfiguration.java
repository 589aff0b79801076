package nortania;

import org.jetbrains.annotations.NotNull;

/**	The exclude patterns of a directory compare.	*/
public interface FilterConfiguration
{
	@NotNull
	PatternList getExcludes();

	@NotNull
	default FileFilter createFilter()
	{
		return new PatternFileFilter(getExcludes().getPatterns());
	}
}
