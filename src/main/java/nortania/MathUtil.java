package nortania;

/**
	Small integer arithmetic helpers.
*/
public final class MathUtil
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private MathUtil()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Returns -1, 0 or 1 by the sign of the value.
	*/
	public static int sign(int value)
	{
		return Integer.signum(value);
	}

	/**
		Rounds to the nearest int, clamped to the int range.
	*/
	public static int roundToInt(double value)
	{
		return (int)Math.clamp(Math.round(value), Integer.MIN_VALUE, Integer.MAX_VALUE);
	}
}
