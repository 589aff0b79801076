package nortania;

import org.jetbrains.annotations.NotNull;

/**	Text helpers.	*/
final class TextUtils
{
	private TextUtils()
	{
	}

	/**	Makes line breaks and tabs visible, for log messages.	*/
	@NotNull
	static String escape(@NotNull String text)
	{
		return text.replace("\r", "\\r").replace("\n", "\\n").replace("\t", "\\t");
	}
}
