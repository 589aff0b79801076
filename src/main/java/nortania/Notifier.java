/*
 * Shows error and information dialogs over one owner, fixed at construction. Each method passes
 * the dialog to UiThread.runOnUi, so it can be called from background work off the UI thread.
 * getOwner hands the same owner to callers that open their own dialogs.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Tells the user about the outcome of background work, in dialogs over the given owner.
*/
public final class Notifier
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final DialogOwner owner;

	// Constructor -----------------------------------------------------------------------------------------------------
	public Notifier(@NotNull DialogOwner owner)
	{
		this.owner = owner;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public void showError(@NotNull String title, @NotNull String message, @Nullable String details)
	{
		UiThread.runOnUi(() -> Dialogs.showError(null, title, message, details, true, owner));
	}

	public void showInfo(@NotNull String title, @NotNull String message, @Nullable String details)
	{
		UiThread.runOnUi(() -> Dialogs.messageWithDetails(null, title, message, details, true, owner));
	}

	@NotNull
	public DialogOwner getOwner()
	{
		return owner;
	}
}
