/*
 * Keeps a directory compare's exclude patterns in a PatternList bound to the key excludes of the
 * given store.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**	{@link FilterConfiguration} kept in a settings node.	*/
public final class FilterSettings implements FilterConfiguration
{
	private final PatternList excludes = new PatternList(null);

	public FilterSettings(@NotNull OptionsBackend store)
	{
		excludes.bind("excludes", store);
	}

	@Override
	@NotNull
	public PatternList getExcludes()
	{
		return excludes;
	}
}
