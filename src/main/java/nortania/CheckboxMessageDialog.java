package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	A {@link MessageDialog} that may show a check box ("Don't show again"), read with {@link #isChecked}.	*/
public final class CheckboxMessageDialog extends MessageDialog
{
	public CheckboxMessageDialog(@NotNull MessageKind kind, @Nullable String id, @Nullable String title, @Nullable String heading,
			@Nullable String details, @NotNull String yesLabel, @NotNull String noLabel, boolean modal, @NotNull DialogOwner owner)
	{
		super(switch (kind)
		{
			case INFO -> INFO;
			case WARNING -> WARNING;
			case ERROR -> ERROR;
			case QUESTION -> QUESTION;
		}, id, title, heading, details, yesLabel, noLabel, modal, owner);
	}

	/**	A question with a confirm button (option 8) and Cancel.	*/
	public CheckboxMessageDialog(@Nullable String id, @Nullable String title, @Nullable String heading, @Nullable String details,
			@NotNull String confirmLabel, boolean modal, @NotNull DialogOwner owner)
	{
		super(QUESTION, id, title, heading, details, confirmLabel, null, modal, owner);
	}
}
