package nortania;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
	Parses a find pattern into a test of file names: alternatives separated by ',' or ';'; in each, all
	space-separated parts must match; a part with '*' or '?' matches the whole name, else it is contained;
	"quoted" text is literal; a part in lower case ignores case.
*/
public final class PatternParser
{
	private PatternParser()
	{
	}

	@NotNull
	public static Predicate<String> compile(@NotNull String pattern)
	{
		Predicate<String> any = name -> false;
		for (String alternative : Normalizer.normalize(pattern, Normalizer.Form.NFC).split("[,;](?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)"))	// not at a ',' or ';' inside "quoted" text
		{
			List<Predicate<String>> parts = new ArrayList<>();
			java.util.regex.Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(alternative);
			while (m.find())
				parts.add(m.group(1) != null ? part(m.group(1), true) : part(m.group(2), false));
			if (!parts.isEmpty())
				any = any.or(name -> parts.stream().allMatch(p -> p.test(name)));
		}
		final Predicate<String> match = any;
		return name -> match.test(Normalizer.normalize(name, Normalizer.Form.NFC));	// 'é' typed finds e + U+0301 (a name made on macOS), and the other way round
	}

	@NotNull
	private static Predicate<String> part(@NotNull String text, boolean literal)
	{
		int flags = text.equals(text.toLowerCase(Locale.ROOT)) ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0;
		if (literal || text.indexOf('*') < 0 && text.indexOf('?') < 0)
		{
			Pattern p = Pattern.compile(Pattern.quote(text), flags);
			return name -> p.matcher(name).find();
		}
		StringBuilder regex = new StringBuilder();
		for (int c : text.codePoints().toArray())	// an emoji or 𠮷 is one character, not two halves quoted apart
			regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(Character.toString(c)));
		Pattern p = Pattern.compile(regex.toString(), flags | Pattern.DOTALL);	// '*' and '?' take a line break in a name too
		return name -> p.matcher(name).matches();
	}
}
