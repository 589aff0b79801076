package nortania;

import org.jetbrains.annotations.NotNull;

/**	The pane an operation works in: reloaded when the operation is done, busy while a dialog is open, pinnable.	*/
public final class OperationContext
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final Runnable refresher;
	/**	Open dialogs of the pane.	*/
	private int dialogs;
	private boolean locked;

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

	/**	Pins the pane to its directory.	*/
	public void lock()
	{
		locked = true;
	}

	public void unlock()
	{
		locked = false;
	}

	public boolean isLocked()
	{
		return locked;
	}

	/**	Whether a dialog of the pane is open.	*/
	public boolean isBusy()
	{
		return dialogs > 0;
	}

	/**	A dialog listener that keeps the pane busy while the dialog is open and reloads it after a confirmation.	*/
	@NotNull
	public OptionHandler getListener()
	{
		dialogs++;
		return option ->
		{
			dialogs--;
			if (option != CompletionTask2.CANCEL)
				run();
		};
	}
}
