package nortania;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Null-safe helpers for strings.
*/
public final class StringUtil
{
	// Constants -------------------------------------------------------------------------------------------------------
	private static final String ELLIPSIS = "\u2026";

	// Constructor -----------------------------------------------------------------------------------------------------
	private StringUtil()
	{
	}

	// Tests -----------------------------------------------------------------------------------------------------------
	@Contract("null -> true")
	public static boolean isEmpty(@Nullable String text)
	{
		return text==null || text.isEmpty();
	}

	/**	Whether the text is null, empty or only white space.	*/
	@Contract("null -> true")
	public static boolean isBlank(@Nullable String text)
	{
		return text==null || text.isBlank();
	}

	/**	Whether every character of the text is the given one (true for an empty text).	*/
	public static boolean consistsOnlyOf(@NotNull String text, char c)
	{
		for (int i=0; i<text.length(); i++)
			if (text.charAt(i)!=c)
				return false;
		return true;
	}

	// Conversions -----------------------------------------------------------------------------------------------------
	@NotNull
	public static String nullToEmpty(@Nullable String text)
	{
		return text!=null ? text : "";
	}

	@Nullable
	public static String emptyToNull(@Nullable String text)
	{
		return text!=null && !text.isEmpty() ? text : null;
	}

	/**	Returns the text shortened to at most maxLength characters, ending in an ellipsis if it was cut.	*/
	@NotNull
	public static String abbreviate(@NotNull String text, int maxLength)
	{
		if (text.length()<=maxLength)
			return text;
		return text.substring(0, Math.max(0, maxLength-1)) + ELLIPSIS;
	}

	/**	Returns the text with the character appended, unless it already ends with it.	*/
	@NotNull
	public static String ensureEndsWith(@NotNull String text, char c)
	{
		return !text.isEmpty() && text.charAt(text.length()-1)==c ? text : text + c;
	}

	/**	Returns the text as a key (of a window, a setting): trimmed, runs of white space as one '-'; "" for null.	*/
	@NotNull
	public static String toKey(@Nullable String text)
	{
		return text!=null ? text.trim().replaceAll("\\s+", "-") : "";
	}
}
