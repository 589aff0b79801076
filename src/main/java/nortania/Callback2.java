package nortania;

/**
	A continuation: {@link #run()} goes on after a step succeeded, {@link #cancel()} after it was cancelled or failed.
*/
public abstract class Callback2
{
	/**	A continuation that does nothing.	*/
	public static final Callback2 NONE = new Callback2()
	{
	};

	protected Callback2()
	{
	}

	public void run()
	{
	}

	public void cancel()
	{
	}
}
