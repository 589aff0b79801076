package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**	The settings a diff model is computed with: labels, session, compare mode, compact mode and its options.	*/
final class Resolver
{
	@NotNull
	final List<DiffAnnotationConfig> items;
	@NotNull
	final Session session;
	@NotNull
	final ComparisonConfig config;
	final boolean enabled;
	@NotNull
	final CompactOptions options;
	final boolean strict;

	Resolver(@NotNull List<DiffAnnotationConfig> items, @NotNull Session session, @NotNull ComparisonConfig config, boolean enabled, @NotNull CompactOptions options, boolean strict)
	{
		this.items = items;
		this.session = session;
		this.config = config;
		this.enabled = enabled;
		this.options = options;
		this.strict = strict;
	}

	@Override
	public String toString()
	{
		return config + ";compact=" + enabled + ";" + options + ";strict=" + strict;
	}
}
