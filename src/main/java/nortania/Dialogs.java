package nortania;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A message dialog with an OK button, or with a confirm button and Cancel; optionally with a check box. Created by
	the static factories (not yet shown, except by the show* ones) and shown with {@link #show(OptionHandler)}.
	All on the UI thread. Common arguments: id (dialog key or null), title, message (the bold heading), details (the
	text below, or null), modal (whether the dialog blocks all windows of the application), owner.
*/
public class Dialogs extends BaseMessageDialog implements SwtDialog
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final @Nullable String confirmLabel;
	private @NotNull OptionHandler closeListener = OptionHandler.NONE;
	private boolean shown;

	// Constructor -----------------------------------------------------------------------------------------------------
	/**
		@param	confirmLabel
				Label of the confirm button (option 2) shown with Cancel (-1); null for just an OK button (option 2).
	*/
	public Dialogs(int icon, @Nullable String id, @Nullable String title, @Nullable String message,
		@Nullable String details, boolean modal, @NotNull DialogOwner owner, @Nullable String confirmLabel)
	{
		super(icon, id, title, message, details, modal, owner);
		this.confirmLabel = confirmLabel;
	}

	// Factories -------------------------------------------------------------------------------------------------------
	public static @NotNull Dialogs create(@Nullable String id, @Nullable String title, @Nullable String message,
		@Nullable String details, boolean modal, @NotNull DialogOwner owner)
	{
		return new Dialogs(INFO, id, title, message, details, modal, owner, null);
	}

	public static @NotNull Dialogs createError(@Nullable String id, @Nullable String title, @Nullable String message,
		@Nullable String details, boolean modal, @NotNull DialogOwner owner)
	{
		return new Dialogs(ERROR, id, title, message, details, modal, owner, null);
	}

	public static @NotNull Dialogs createWarning(@Nullable String id, @Nullable String title, @Nullable String message,
		@Nullable String details, boolean modal, @NotNull DialogOwner owner)
	{
		return new Dialogs(WARNING, id, title, message, details, modal, owner, null);
	}

	/**	Shows an information message with details; returns the shown dialog at once.	*/
	public static @NotNull Dialogs messageWithDetails(@Nullable String id, @Nullable String title, @Nullable String message,
		@Nullable String details, boolean modal, @NotNull DialogOwner owner)
	{
		Dialogs dialog = create(id, title, message, details, modal, owner);
		dialog.show(OptionHandler.NONE);
		return dialog;
	}

	/**	Shows an error message and returns the shown dialog (whose close listener can still be set).	*/
	public static @NotNull Dialogs showError(@Nullable String id, @Nullable String title, @Nullable String message,
		@Nullable String details, boolean modal, @NotNull DialogOwner owner)
	{
		Dialogs dialog = createError(id, title, message, details, modal, owner);
		dialog.show(OptionHandler.NONE);
		return dialog;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Shows the dialog if not yet shown; the listener learns the option it is closed with. Once shown, this just
		replaces the listener.
	*/
	public void show(@NotNull OptionHandler listener)
	{
		closeListener = listener;
		if (shown)
			return;
		shown = true;
		open(option -> closeListener.handleOption(option));
	}

	public void setCloseListener(@NotNull OptionHandler listener)
	{
		show(listener);
	}

	/**	Positions the dialog over the given shell.	*/
	public void setParent(@Nullable Shell parent)
	{
		setAnchor(parent);
	}

	@Override
	protected @Nullable Button createButtons(@NotNull ButtonArea area, @NotNull ButtonCallback callback)
	{
		if (confirmLabel==null)
			return addButton("OK", CompletionTask2.OK, ButtonKind.AFFIRMATION, area, callback);
		Button confirm = addButton(confirmLabel, CompletionTask2.OK, ButtonKind.AFFIRMATION, area, callback);
		addButton("Cancel", CompletionTask2.CANCEL, ButtonKind.CANCEL, area, callback);
		return confirm;
	}
}
