package nortania;

/**
	The close handler of a dialog that runs its work only when the dialog is confirmed (OK, Yes or another positive
	option); cancelling does nothing.
*/
public abstract class DialogRunnable implements OptionHandler
{
	protected DialogRunnable()
	{
	}

	/**	The work, on the UI thread after the dialog was confirmed.	*/
	protected abstract void run2();

	@Override
	public void handleOption(int option)
	{
		if (CompletionTask2.isConfirmation(option))
			run2();
	}
}
