package nortania;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
	Date arithmetic.
*/
public final class DateUtils
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private DateUtils()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Whether the date lies more than the given number of days in the past.	*/
	public static boolean isOlderThanDays(@NotNull Date date, int days)
	{
		return System.currentTimeMillis() - date.getTime() > TimeUnit.DAYS.toMillis(days);
	}
}
