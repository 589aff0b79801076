package nortania;

import org.jetbrains.annotations.NotNull;

/**	A button added to a message dialog: its label and the option it closes the dialog with (by default Cancel).	*/
public record ButtonAction(@NotNull String label, int option)
{
	public ButtonAction()
	{
		this(UiStrings.cancelText(), CompletionTask2.CANCEL);
	}
}
