package nortania;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/** Creates the text test for a filter. */
@FunctionalInterface
public interface MatcherFactory
{
	@NotNull
	Predicate<String> createPattern(@NotNull String filter);
}
