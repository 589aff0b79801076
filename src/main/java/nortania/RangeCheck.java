/*
 * Static inclusive bounds tests; the int and long overloads compare directly and isBetween
 * delegates to the long one.
 */
package nortania;

/**
	Inclusive range tests: whether {@code min <= value <= max}.
*/
public final class RangeCheck
{
	private RangeCheck()
	{
	}

	public static boolean isInRange(long min, long value, long max)
	{
		// Inverted bounds, min above max, make every value fail.
		return min<=value && value<=max;
	}

	public static boolean isInRange(int min, int value, int max)
	{
		return min<=value && value<=max;
	}

	public static boolean inRange(int min, int value, int max)
	{
		return min<=value && value<=max;
	}

	public static boolean isBetween(long min, long value, long max)
	{
		return isInRange(min, value, max);
	}
}
