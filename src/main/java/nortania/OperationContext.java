package nortania;

import org.jetbrains.annotations.NotNull;

/**	The pane an operation works in: refreshed when the operation is done, locked while a dialog is open.	*/
public final class OperationContext
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final Runnable refresher;
	private int locks;

	// Constructor -----------------------------------------------------------------------------------------------------
	/**	@param	refresher	Reloads the pane.	*/
	public OperationContext(@NotNull Runnable refresher)
	{
		this.refresher = refresher;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Reloads the pane.	*/
	public void run()
	{
		refresher.run();
	}

	public void lock()
	{
		locks++;
	}

	public void unlock()
	{
		locks = Math.max(0, locks - 1);
	}

	public boolean isLocked()
	{
		return locks > 0;
	}

	/**	A dialog listener that keeps the pane locked while the dialog is open and reloads it after a confirmation.	*/
	@NotNull
	public OptionHandler getListener()
	{
		lock();
		return option ->
		{
			unlock();
			if (option != CompletionTask2.CANCEL)
				run();
		};
	}
}
