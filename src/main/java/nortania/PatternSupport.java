/*
 * Builds case-insensitive predicates from a filter string: '*' becomes any run, '?' one character,
 * and every other character is quoted, so "a*c" finds "xAbcY" because the regex is searched
 * anywhere in the text.
 */
package nortania;

import java.util.function.Predicate;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/** Creates case-insensitive text matchers: a plain text matches as substring, '*' and '?' as wildcards. */
public final class PatternSupport
{
	public static final PatternSupport matcher = new PatternSupport();

	private PatternSupport()
	{
	}

	public @NotNull Predicate<String> createPattern(@NotNull String filter)
	{
		final StringBuilder regex = new StringBuilder();
		for (char c : filter.trim().toCharArray())
			regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
		final Pattern pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		// A null text never matches.
		return text -> text != null && pattern.matcher(text).find();
	}
}
