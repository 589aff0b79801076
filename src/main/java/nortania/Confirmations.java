package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Asks before a destructive file operation.	*/
public final class Confirmations
{
	private Confirmations()
	{
	}

	/**	Asks the question (with optional details) and runs the action if confirmed.	*/
	public static void confirm(@NotNull String question, @Nullable String details, @NotNull DialogOwner owner,
		@NotNull Runnable action)
	{
		Dialogs dialog = new Dialogs(BaseMessageDialog.QUESTION, "confirmDelete", "Delete", question, details, false, owner,
			"Delete");
		dialog.show(option ->
		{
			if (option == CompletionTask2.OK)
				action.run();
		});
	}
}
