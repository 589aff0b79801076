package nortania;

/**
	Thread-safe cancel state of running work: whether the user may cancel it and whether they did.
*/
public final class CancelState
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private boolean cancelable;
	private boolean cancelled;

	// Behaviour -------------------------------------------------------------------------------------------------------
	public synchronized boolean isCancelled()
	{
		return cancelled;
	}

	public synchronized void setCancelable(boolean cancelable)
	{
		this.cancelable = cancelable;
	}

	/**	Marks the work cancelled (the stop button was pressed).	*/
	public synchronized void cancel()
	{
		cancelled = true;
	}

	/**	Back to the initial state for the next run.	*/
	public synchronized void reset()
	{
		cancelled = false;
		cancelable = false;
	}
}
