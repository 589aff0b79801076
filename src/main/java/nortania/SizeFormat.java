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
		while (value >= 1024 && unit < UNITS.length - 1)
		{
			value /= 1024;
			unit++;
		}
		if (unit == 0)
			formatter.format("%d %s", size, size == 1 ? "byte" : UNITS[0]);
		else
			formatter.format(value < 10 ? "%.1f %s" : "%.0f %s", value, UNITS[unit]);
	}
}
