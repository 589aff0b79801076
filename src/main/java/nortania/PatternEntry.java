/*
 * Holds a language with its pattern text, of which only the patterns can change.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The file patterns (e.g. "*.java;*.jav") that select a syntax language. */
public final class PatternEntry
{
	/**
	 * May be null; this class gives no meaning to that case.
	 */
	private final @Nullable String language;
	private @NotNull String patterns;

	public PatternEntry(@Nullable String language, @NotNull String patterns)
	{
		this.language = language;
		this.patterns = patterns;
	}

	public @Nullable String getLanguage()
	{
		return language;
	}

	public @NotNull String getPatterns()
	{
		return patterns;
	}

	public void setPatterns(@NotNull String patterns)
	{
		this.patterns = patterns;
	}
}
