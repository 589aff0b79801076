package nortania;

import java.util.function.Predicate;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**	Matches a name or path against a wildcard pattern: '*' any run without '/', '**' any run, '?' one character.	*/
public final class PatternFilter implements Predicate<String>
{
	private final Pattern regex;

	public PatternFilter(@NotNull String pattern)
	{
		this(pattern, false);
	}

	/**	With {@code list}, ',' separates patterns of which any may match.	*/
	private PatternFilter(@NotNull String pattern, boolean list)
	{
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++)
		{
			final char c = pattern.charAt(i);
			if (c == '*' && i + 2 < pattern.length() && pattern.charAt(i + 1) == '*' && pattern.charAt(i + 2) == '/')
			{
				sb.append("(?:.*/)?");	// also no folder: **/node_modules hid each node_modules but the top one
				i += 2;
			}
			else if (c == '*' && i + 1 < pattern.length() && pattern.charAt(i + 1) == '*')
			{
				sb.append(".*");
				i++;
			}
			else if (c == '*')
				sb.append("[^/]*");
			else if (c == '?')
				sb.append("[^/]");
			else if (list && c == ',')
				sb.append('|');
			else
				sb.append(Pattern.quote(String.valueOf(c)));
		}
		regex = Pattern.compile(sb.toString(), Pattern.DOTALL);	// '**' crosses a line break in a name as '*' does ("x\ny/node_modules" was not matched)
	}

	/**	A comma-separated list of patterns, as the tools' "*.exe,*.cmd,*.bat": any of them matches.	*/
	@NotNull
	public static PatternFilter compile(@NotNull String pattern)
	{
		return new PatternFilter(pattern.trim().replaceAll("\\s*,\\s*", ","), true);
	}

	@NotNull
	public static PatternFilter forPattern(@NotNull String pattern)
	{
		return compile(pattern);
	}

	@Override
	public boolean test(String text)
	{
		return regex.matcher(text).matches();
	}
}
