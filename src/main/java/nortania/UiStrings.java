package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The common texts of the user interface: button labels and the ellipsis that marks a command which asks for more
	input.
*/
public final class UiStrings
{
	// Constants -------------------------------------------------------------------------------------------------------
	/**	The ellipsis appended to labels of commands that open a dialog.	*/
	public static final String ELLIPSIS = "\u2026";

	// Constructor -----------------------------------------------------------------------------------------------------
	private UiStrings()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Returns the text with the ellipsis appended, e.g. "Reset…".	*/
	@NotNull
	public static String withEllipsis(@NotNull String text)
	{
		return text + ELLIPSIS;
	}

	/**	Returns the text with a space and the ellipsis appended, e.g. "Please wait …".	*/
	@NotNull
	public static String withSpacedEllipsis(@NotNull String text)
	{
		return text + " " + ELLIPSIS;
	}

	@NotNull
	public static String cancelText()
	{
		return "Cancel";
	}

	@NotNull
	public static String closeText()
	{
		return "Close";
	}

	@NotNull
	public static String nextText()
	{
		return "Next >";
	}

	@NotNull
	public static String backText()
	{
		return "< Back";
	}

	@NotNull
	public static String finishText()
	{
		return "Finish";
	}

	@NotNull
	public static String moveUpText()
	{
		return "Move Up";
	}

	@NotNull
	public static String addText()
	{
		return "Add";
	}

	@NotNull
	public static String editText()
	{
		return "Edit";
	}

	@NotNull
	public static String selectFileTitle()
	{
		return "Select File";
	}
}
