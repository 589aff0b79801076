/*
 * Fixed English texts for the welcome window's title and message and its two buttons; the cancel
 * button reads Exit.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Texts of the welcome window.
*/
public final class WelcomeLabels
{
	private WelcomeLabels()
	{
	}

	@NotNull
	public static String title()
	{
		return "What do you want to do?";
	}

	@NotNull
	public static String message()
	{
		return "Open the file manager, compare two files, merge three files or compare two directories.";
	}

	@NotNull
	public static String okLabel()
	{
		return "OK";
	}

	@NotNull
	public static String cancelLabel()
	{
		return "Exit";
	}
}
