package nortania;

import java.util.Locale;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**	How lines are compared: whether whitespace, case and line endings are ignored. One instance per combination.	*/
public final class ComparisonConfig
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static final ComparisonConfig[] ALL = new ComparisonConfig[8];
	/**	Unicode whitespace, also non-breaking and ideographic spaces.	*/
	private static final Pattern WHITESPACE = Pattern.compile("[\\s&&[^\\r\\n]]+", Pattern.UNICODE_CHARACTER_CLASS);

	static
	{
		for (int i = 0; i < ALL.length; i++)
			ALL[i] = new ComparisonConfig((i & 1) != 0, (i & 2) != 0, (i & 4) != 0);
	}

	/**	Lines must be exactly equal.	*/
	public static final ComparisonConfig None = ALL[0];

	private final boolean ignoreWhitespace;
	private final boolean ignoreCase;
	private final boolean ignoreLineEndings;

	// Constructor -----------------------------------------------------------------------------------------------------
	private ComparisonConfig(boolean ignoreWhitespace, boolean ignoreCase, boolean ignoreLineEndings)
	{
		this.ignoreWhitespace = ignoreWhitespace;
		this.ignoreCase = ignoreCase;
		this.ignoreLineEndings = ignoreLineEndings;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public static ComparisonConfig of(boolean ignoreWhitespace, boolean ignoreCase, boolean ignoreLineEndings)
	{
		return ALL[(ignoreWhitespace ? 1 : 0) | (ignoreCase ? 2 : 0) | (ignoreLineEndings ? 4 : 0)];
	}

	public boolean isIgnoreWhitespace()
	{
		return ignoreWhitespace;
	}

	public boolean isIgnoreCase()
	{
		return ignoreCase;
	}

	public boolean isExact()
	{
		return this == None;
	}

	/**	Returns the form of the line that is compared under this configuration.	*/
	@NotNull
	public String normalize(@NotNull String line)
	{
		String key = ignoreLineEndings ? LineBreaks.stripLineEnd(line) : line;
		if (ignoreWhitespace)
			key = WHITESPACE.matcher(key).replaceAll("");
		// through upper case, so that letters whose cases differ in length or form are one (ß and SS, σ and ς, ı and I);
		// the dotted capital İ lowers to i with a combining dot, taken as the i it is the capital of, the capital ẞ to ß, taken as SS
		return ignoreCase ? key.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).replace("i\u0307", "i").replace("\u00DF", "ss") : key;
	}

	@Override
	public String toString()
	{
		return "ignoreWhitespace=" + ignoreWhitespace + ";ignoreCase=" + ignoreCase + ";ignoreLineEndings=" + ignoreLineEndings;
	}
}
