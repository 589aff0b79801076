package nortania;

public class Clock
{
	// Static Methods --------------------------------------------------------------------------------------------------
	/**
		Returns a monotonic time stamp in milliseconds, derived from {@link System#nanoTime()}.
	*/
	public static long currentMillis()
	{
		return System.nanoTime()/1000000;
	}
}
