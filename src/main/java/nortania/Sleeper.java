package nortania;

/**
	Pauses the current thread. An interrupt ends the pause early and stays set on the thread.
*/
public final class Sleeper
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private Sleeper()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Sleeps for the given number of milliseconds.	*/
	public static void sleep(long millis)
	{
		if (millis<=0)
			return;

		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/**	Sleeps for the given number of seconds.	*/
	public static void sleep(double seconds)
	{
		sleep(Math.round(seconds*1000.0));
	}
}
