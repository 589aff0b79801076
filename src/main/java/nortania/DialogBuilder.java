/*
 * Builds a ChoiceDialog from its icon, id, texts, option labels, default index and owner without
 * showing it; the private constructor prevents instances.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Creates (not shows) multiple-choice message dialogs.	*/
public final class DialogBuilder
{
	private DialogBuilder()
	{
	}

	/**
	 * The arguments are passed unchanged; the caller shows the dialog.
	 */
	@NotNull
	public static ChoiceDialog create(int icon, @Nullable String id, @Nullable String title, @Nullable String message,
		@Nullable String details, @NotNull List<String> options, int defaultIndex, @NotNull DialogOwner owner)
	{
		return new ChoiceDialog(icon, id, title, message, details, options, defaultIndex, owner);
	}
}
