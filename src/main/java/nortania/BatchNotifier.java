package nortania;

/**
	Coalesces change notifications: while a batch is open, changes are only recorded and one {@link #onChanged()} is
	sent when the outermost batch ends.
*/
public abstract class BatchNotifier
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	The nesting depth of open batches.	*/
	private int depth;

	/**	Whether a change happened during the open batch.	*/
	private boolean pending;

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Opens a (possibly nested) batch; notifications are deferred until the matching {@link #endBatch()}.
	*/
	public void beginBatch()
	{
		depth++;
	}

	/**
		Closes a batch; when it was the outermost and changes happened, notifies once.
	*/
	public void endBatch()
	{
		if (depth>0)
			depth--;
		if (depth==0 && pending)
		{
			pending = false;
			onChanged();
		}
	}

	/**
		Reports a change: notifies at once, or at the end of the open batch.
	*/
	public void notifyChanged()
	{
		if (depth>0)
			pending = true;
		else
			onChanged();
	}

	// Implementation --------------------------------------------------------------------------------------------------
	/**
		Sends the actual notification.
	*/
	protected abstract void onChanged();
}
