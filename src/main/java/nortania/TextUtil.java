package nortania;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Small null-safe string helpers for texts shown in the UI.
*/
public final class TextUtil
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private TextUtil()
	{
	}

	// Static Methods --------------------------------------------------------------------------------------------------
	/**
		Returns the text, or the empty string for {@code null}.
	*/
	@NotNull
	public static String orEmpty(@Nullable String text)
	{
		return (text!=null) ? text : "";
	}

	/**
		Whether the text is not {@code null} and contains the character.
	*/
	public static boolean contains(@Nullable String text, char c)
	{
		return text!=null && text.indexOf(c)>=0;
	}

	/**
		Returns the trimmed text, or {@code null} when it is {@code null} or blank.
	*/
	@Contract("null -> null")
	@Nullable
	public static String normalize(@Nullable String text)
	{
		if (text==null)
			return null;
		final String trimmed = text.strip();
		return trimmed.isEmpty() ? null : trimmed;
	}

	/**
		Returns the text to display for an optional value: the trimmed text, or "-" when there is none.
	*/
	@NotNull
	public static String displayText(@Nullable String text)
	{
		final String normalized = normalize(text);
		return (normalized!=null) ? normalized : "-";
	}
}
