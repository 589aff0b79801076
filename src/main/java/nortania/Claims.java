package nortania;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The named claims of a licence (e.g. IssuedAt, ValidUntil, OnPremiseUntil of an on-premise licence).
*/
public final class Claims
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Map<String, String> values;

	// Constructor -----------------------------------------------------------------------------------------------------
	public Claims(@NotNull Map<String, String> values)
	{
		this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Parses an ISO-8601 instant ("2024-04-30T12:00:00Z") or a date ("2024-04-30").

		@param	utc	a bare date is taken as midnight UTC if true, else as midnight local time.
	*/
	@NotNull
	public static Date parseDate(@NotNull String text, boolean utc) throws ParseException
	{
		final String trimmed = text.trim();
		if (trimmed.indexOf('T') >= 0)
		{
			try
			{
				return Date.from(Instant.parse(trimmed));
			}
			catch (DateTimeParseException e)
			{
				throw new ParseException(e.getMessage(), e.getErrorIndex());
			}
		}
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		format.setLenient(false);
		if (utc)
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.parse(trimmed);
	}

	/**	The claim as a date, or null if it is absent or not a date.	*/
	@Nullable
	public Date getDate(@NotNull String name, boolean utc)
	{
		final String value = values.get(name);
		if (value == null)
			return null;
		try
		{
			return parseDate(value, utc);
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	@Nullable
	public String getString(@NotNull String name)
	{
		return values.get(name);
	}

	public boolean isEmpty()
	{
		return values.isEmpty();
	}
}
