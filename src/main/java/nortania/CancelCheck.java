package nortania;

/**
	The cancel token of background work: long-running tasks poll {@link #isCancelled()} and stop early when it turns
	true.
	<p>
	Implementors name the cancel state in different ways (cancelled, busy, running); the three pairs of accessors are
	aliases that forward down the chain isCancelled → isBusy → isRunning (and the same for the setters), so an
	implementor overrides just the pair it uses. The last link of the chain is "never cancelled".
*/
public interface CancelCheck
{
	// Constants -------------------------------------------------------------------------------------------------------
	/**	A token that is never cancelled.	*/
	CancelCheck NONE = new CancelCheck()
	{
	};

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Returns whether the work has been cancelled and should stop.	*/
	default boolean isCancelled()
	{
		return isBusy();
	}

	/**	Sets the cancel state shown to the user (whether the work can or did get cancelled).	*/
	default void setCancelable(boolean cancelable)
	{
		setBusy(cancelable);
	}

	/**	Alias of {@link #isCancelled()}.	*/
	default boolean isBusy()
	{
		return isRunning();
	}

	/**	Alias of {@link #setCancelable(boolean)}.	*/
	default void setBusy(boolean busy)
	{
		setRunning(busy);
	}

	/**	Alias of {@link #isCancelled()}; the end of the chain: not cancelled.	*/
	default boolean isRunning()
	{
		return false;
	}

	/**	Alias of {@link #setCancelable(boolean)}; the end of the chain: ignored.	*/
	default void setRunning(boolean running)
	{
	}
}
