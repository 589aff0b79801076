package nortania;

import org.jetbrains.annotations.NotNull;

/**	A button of a {@link MessageDialog}: its label and the option it closes the dialog with.	*/
public record DialogButton(@NotNull String label, int option)
{
}
