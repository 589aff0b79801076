package nortania;

/**
	Adapter from the option a dialog was closed with to hooks: confirmation (OK = 2, Yes = 8 or any other
	non-negative option but No = 4) calls the confirm hooks, cancellation (Cancel/close = -1 or No = 4) the cancel
	hooks, and {@link #onClose()} is called in either case. Subclasses override just the hook they need.
*/
public abstract class CompletionTask2 implements OptionHandler
{
	// Constants -------------------------------------------------------------------------------------------------------
	public static final int CANCEL = -1;
	public static final int OK = 2;
	public static final int NO = 4;
	public static final int YES = 8;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected CompletionTask2()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Whether the option confirms the dialog.	*/
	public static boolean isConfirmation(int option)
	{
		return option>=0 && option!=NO;
	}

	@Override
	public void handleOption(int option)
	{
		if (isConfirmation(option))
		{
			onConfirmed();
			onConfirm();
			// BlockingRequest re-declares execute() as "open the dialog": calling it here would reopen it
			if (!(this instanceof BlockingRequest))
				execute();
			perform();
			run();
			runSuccess();
		}
		else
		{
			onCancelled();
			onCancel();
			runFailure();
		}
		onClose();
	}

	// Hooks: confirmation ---------------------------------------------------------------------------------------------
	protected void onConfirmed()
	{
	}

	protected void onConfirm()
	{
	}

	protected void execute()
	{
	}

	protected void perform()
	{
	}

	protected void run()
	{
	}

	protected void runSuccess()
	{
	}

	// Hooks: cancellation ---------------------------------------------------------------------------------------------
	protected void onCancelled()
	{
	}

	protected void onCancel()
	{
	}

	protected void runFailure()
	{
	}

	// Hooks: always ---------------------------------------------------------------------------------------------------
	protected void onClose()
	{
	}
}
