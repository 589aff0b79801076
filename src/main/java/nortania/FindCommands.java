package nortania;

/**
	The command that finds an action by name.
*/
public final class FindCommands
{
	public static final ActionId FIND_ACTION_KEY = ActionId.of("help-findAction");

	private FindCommands()
	{
	}
}
