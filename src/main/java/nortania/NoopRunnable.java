package nortania;

/**	A runnable that does nothing.	*/
public enum NoopRunnable implements Runnable
{
	INSTANCE;

	@Override
	public void run()
	{
	}
}
