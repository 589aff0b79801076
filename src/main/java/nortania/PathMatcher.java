package nortania;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Text helpers used when matching, parsing and showing paths, keys and listings: null-safe tests, splitting at a
	literal separator, safe substrings, hex formatting.
*/
public final class PathMatcher
{
	// Constants -------------------------------------------------------------------------------------------------------
	private static final String ELLIPSIS = "\u2026";

	// Constructor -----------------------------------------------------------------------------------------------------
	private PathMatcher()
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

	/**	Whether the text contains the character; false for null.	*/
	public static boolean containsChar(@Nullable String text, char c)
	{
		return text!=null && text.indexOf(c)>=0;
	}

	/**	Same as {@link #containsChar(String, char)}.	*/
	public static boolean contains(@Nullable String text, char c)
	{
		return containsChar(text, c);
	}

	// Conversions -----------------------------------------------------------------------------------------------------
	/**	Returns the text trimmed; "" for null.	*/
	@NotNull
	public static String normalize(@Nullable String text)
	{
		return text!=null ? text.trim() : "";
	}

	/**	Returns the text trimmed, or null if that leaves nothing.	*/
	@Nullable
	public static String trimToNull(@Nullable String text)
	{
		if (text==null)
			return null;
		final String trimmed = text.trim();
		return trimmed.isEmpty() ? null : trimmed;
	}

	/**	Returns the text if it has any non-white-space character, otherwise null.	*/
	@Nullable
	public static String requireText(@Nullable String text)
	{
		return isBlank(text) ? null : text;
	}

	/**	Removes the quote character from both ends of the text if it is there on both; otherwise returns the text.	*/
	@NotNull
	public static String unquote(@NotNull String text, char quote)
	{
		if (text.length()>=2 && text.charAt(0)==quote && text.charAt(text.length()-1)==quote)
			return text.substring(1, text.length()-1);
		return text;
	}

	/**	Returns the text for an SWT label: '&' doubled, so it is not taken as a mnemonic; "" for null.	*/
	@NotNull
	public static String toLabelText(@Nullable String text)
	{
		return text!=null ? text.replace("&", "&&") : "";
	}

	/**	Returns a line of text as shown in one row: line breaks removed, tabs as spaces; "" for null.	*/
	@NotNull
	public static String toDisplayText(@Nullable String line)
	{
		if (line==null)
			return "";
		return line.replace("\r", "").replace("\n", "").replace('\t', ' ');
	}

	/**
		Returns the text from the start index on, cut to at most maxLength characters with an ellipsis at the end if
		it was longer.
	*/
	@NotNull
	public static String shorten(@NotNull String text, int start, int maxLength)
	{
		final String rest = from(text, start);
		if (rest.length()<=maxLength)
			return rest;
		return rest.substring(0, Math.max(0, maxLength-1)) + ELLIPSIS;
	}

	// Substrings ------------------------------------------------------------------------------------------------------
	/**	Returns the characters from begin to end, both clamped into the text (so never throws).	*/
	@NotNull
	public static String range(@NotNull String text, int begin, int end)
	{
		final int from = Math.max(0, Math.min(begin, text.length()));
		final int to = Math.max(from, Math.min(end, text.length()));
		return text.substring(from, to);
	}

	/**	Returns the characters from the index on; "" if the text is shorter.	*/
	@NotNull
	public static String from(@NotNull String text, int begin)
	{
		return range(text, begin, text.length());
	}

	/**	Splits the text at each occurrence of the literal separator, leaving out empty parts.	*/
	@NotNull
	public static List<String> split(@NotNull String text, @NotNull String separator)
	{
		return split(text, separator, false);
	}

	/**	Splits the text at each occurrence of the literal separator; empty parts are kept only if asked.	*/
	@NotNull
	public static List<String> split(@NotNull String text, @NotNull String separator, boolean keepEmpty)
	{
		final List<String> parts = new ArrayList<>();
		int start = 0;
		while (true)
		{
			final int index = separator.isEmpty() ? -1 : text.indexOf(separator, start);
			final String part = index<0 ? text.substring(start) : text.substring(start, index);
			if (keepEmpty || !part.isEmpty())
				parts.add(part);
			if (index<0)
				return parts;
			start = index+separator.length();
		}
	}

	/**	Same as {@link #split(String, String, boolean)}.	*/
	@NotNull
	public static List<String> cut(@NotNull String text, @NotNull String separator, boolean keepEmpty)
	{
		return split(text, separator, keepEmpty);
	}

	// Hex -------------------------------------------------------------------------------------------------------------
	/**	Returns the lowest digits*4 bits of the value as lower-case hex, zero-padded to the number of digits.	*/
	@NotNull
	public static String toHex(long value, int digits)
	{
		final StringBuilder result = new StringBuilder(digits);
		appendHex(value, digits, result);
		return result.toString();
	}

	/**	Appends the value as {@link #toHex(long, int)} does.	*/
	public static void appendHex(long value, int digits, @NotNull StringBuilder target)
	{
		for (int i=digits-1; i>=0; i--)
			target.append(Character.forDigit((int) ((value >>> (4*i)) & 0xF), 16));
	}

	// Desktop ---------------------------------------------------------------------------------------------------------
	/**
		Returns the name of the GTK theme in use (from GTK_THEME or the GTK 3 settings file), or "" if unknown or not
		on GTK.
	*/
	@NotNull
	public static String getThemeName(@Nullable Display display)
	{
		if (!Platform2.isGtk())
			return "";

		final String theme = System.getenv("GTK_THEME");
		if (theme!=null && !theme.isEmpty())
		{
			final int colon = theme.indexOf(':');
			return colon>=0 ? theme.substring(0, colon) : theme;
		}

		final Path settings = Path.of(Config.USER_HOME, ".config", "gtk-3.0", "settings.ini");
		try
		{
			for (String line : Files.readAllLines(settings, StandardCharsets.UTF_8))
			{
				final String trimmed = line.trim();
				if (trimmed.toLowerCase(Locale.ROOT).startsWith("gtk-theme-name") && trimmed.contains("="))
					return unquote(trimmed.substring(trimmed.indexOf('=')+1).trim(), '"');
			}
		}
		catch (IOException | RuntimeException e)
		{
			// No readable settings: the theme is unknown.
		}
		return "";
	}
}
