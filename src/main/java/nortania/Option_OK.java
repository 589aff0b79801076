package nortania;

/** The handler of a dialog with only an OK button: nothing to do after it closes. */
public final class Option_OK implements OptionHandler
{
	public static final Option_OK INSTANCE = new Option_OK();

	private Option_OK()
	{
	}

	@Override
	public void handleOption(int option)
	{
	}
}
