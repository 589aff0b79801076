package nortania;

import org.jetbrains.annotations.NotNull;

/**	A command of a window (e.g. opening the files chosen in the welcome window) failed; the message tells the user why.	*/
public class CommandException extends Exception
{
	public CommandException(@NotNull String message)
	{
		super(message);
	}

	public CommandException(@NotNull String message, Throwable cause)
	{
		super(message, cause);
	}
}
