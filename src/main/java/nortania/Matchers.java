package nortania;

import java.util.Arrays;
import java.util.Locale;

/** Text matchers of the actions palette. */
public final class Matchers
{
	/**	The text starts with the filter (ignoring case).	*/
	public static final MatcherFactory DEFAULT = filter -> {
		final String f = filter.trim().toLowerCase(Locale.ROOT);
		return text -> text != null && text.toLowerCase(Locale.ROOT).startsWith(f);
	};

	/**	Every word of the filter starts a word of the text (ignoring case).	*/
	public static final MatcherFactory PHRASE = filter -> {
		final String[] words = filter.trim().toLowerCase(Locale.ROOT).split("\\s+");
		return text -> text != null && Arrays.stream(words).allMatch(w -> (" " + text.toLowerCase(Locale.ROOT).replaceAll("\\W+", " ")).contains(" " + w));
	};

	private Matchers()
	{
	}
}
