package nortania;

/**	Option handlers for dialogs whose answer does not matter.	*/
public final class DefaultHandler
{
	/**	Ignores the option.	*/
	public static final OptionHandler DEFAULT = OptionHandler.NONE;

	private DefaultHandler()
	{
	}
}
