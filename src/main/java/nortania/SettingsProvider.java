/*
 * Turns the user's date pattern setting into a DateFormat for file dialogs, falling back to the
 * locale's medium date and time format.
 */
package nortania;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The user's display settings that file dialogs need (the date format).	*/
public final class SettingsProvider
{
	@Nullable
	private final DateFormatSettings dateFormat;

	public SettingsProvider(@Nullable DateFormatSettings dateFormat)
	{
		this.dateFormat = dateFormat;
	}

	@NotNull
	public DateFormat getDateFormat()
	{
		// Without settings, or with a null or empty pattern, the medium default is used; a new
		// format is built on each call.
		String pattern = dateFormat != null ? dateFormat.getPattern() : null;
		try
		{
			return pattern != null && !pattern.isEmpty() ? new SimpleDateFormat(pattern)
				: DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		}
		catch (IllegalArgumentException ex)
		{
			// SimpleDateFormat rejects an invalid pattern with IllegalArgumentException, which
			// also falls back to the medium default.
			return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		}
	}
}
