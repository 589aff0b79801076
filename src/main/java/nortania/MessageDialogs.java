/*
 * Static forwarders that pass id, title, message, details, modality and owner unchanged to
 * Dialogs2; the class has no instances.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Blocking message dialogs for background jobs; same as {@link Dialogs2}.	*/
public final class MessageDialogs
{
	/**
	 * Private, so the class can't be instantiated.
	 */
	private MessageDialogs()
	{
	}

	public static void showError(@Nullable String id, @Nullable String title, @Nullable String message,
		@Nullable String details, boolean modal, @NotNull DialogOwner owner)
	{
		Dialogs2.showError(id, title, message, details, modal, owner);
	}

	public static void showMessage(@Nullable String id, @Nullable String title, @Nullable String message,
		@Nullable String details, boolean modal, @NotNull DialogOwner owner, WidgetType... untranslated)
	{
		Dialogs2.showMessage(id, title, message, details, modal, owner);
	}
}
