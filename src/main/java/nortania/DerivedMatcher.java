package nortania;

import java.util.Locale;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/** Widens another matcher: a text also matches if the filter occurs anywhere in it. */
public final class DerivedMatcher implements MatcherFactory
{
	private final MatcherFactory base;

	public DerivedMatcher(@NotNull MatcherFactory base)
	{
		this.base = base;
	}

	@NotNull
	@Override
	public Predicate<String> createPattern(@NotNull String filter)
	{
		final String f = filter.trim().toLowerCase(Locale.ROOT);
		return base.createPattern(filter).or(text -> text != null && text.toLowerCase(Locale.ROOT).contains(f));
	}
}
