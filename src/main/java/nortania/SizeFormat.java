package nortania;

import java.util.Formatter;

import org.jetbrains.annotations.NotNull;

/**	Formats byte counts with binary units ("1.5 GB").	*/
public final class SizeFormat
{
	private static final String[] UNITS = { "bytes", "KB", "MB", "GB", "TB", "PB", "EB" };

	private SizeFormat()
	{
	}

	public static void appendSize(long size, @NotNull Formatter formatter)
	{
		int unit = 0;
		double value = size;
		while (value >= 1023.5 && unit < UNITS.length - 1)	// a value that rounds to 1024 shows in the next unit (1.0 MB, not 1024 KB)
		{
			value /= 1024;
			unit++;
		}
		if (unit == 0)
			formatter.format("%d %s", size, size == 1 ? "byte" : UNITS[0]);
		else
			formatter.format(value < 9.95 ? "%.1f %s" : "%.0f %s", value, UNITS[unit]);
	}
}
