package nortania;

import org.jetbrains.annotations.NotNull;

/**	Makes control characters of a text visible, for log messages.	*/
final class TextEscaper
{
	private TextEscaper()
	{
	}

	@NotNull
	static String escape(@NotNull String text)
	{
		return TextUtils.escape(text);
	}
}
