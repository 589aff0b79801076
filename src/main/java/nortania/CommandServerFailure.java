package nortania;

/**	The command server could not start: tells the user that a second start cannot hand over its paths, then exits.	*/
public final class CommandServerFailure
{
	private CommandServerFailure()
	{
	}

	public static void handle()
	{
		Dialogs2.showError(null, ProductInfo.getProductName(), "Failed to start the command server.",
				"Further starts of " + ProductInfo.getProductName() + " could not hand over their files. See the log file for details.",
				false, UiThread.getDialogOwners().getActive());
		UiThread.shutdown();
		System.exit(-1);
	}
}
