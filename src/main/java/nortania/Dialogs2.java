package nortania;

import java.util.function.Supplier;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Message dialogs that block until closed, from any thread: off the UI thread the caller waits (via
	{@link BlockingRequest}); on the UI thread events are dispatched until the dialog is closed. Arguments as in
	{@link Dialogs}.
*/
public final class Dialogs2
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private Dialogs2()
	{
	}

	// Messages --------------------------------------------------------------------------------------------------------
	public static void showMessage(@Nullable String id, @Nullable String title, @Nullable String message,
		@Nullable String details, boolean modal, @NotNull DialogOwner owner)
	{
		await(() -> new Dialogs(BaseMessageDialog.INFO, id, title, message, details, modal, owner, null));
	}

	/**	With a parent shell instead of an owner (null: the active shell).	*/
	public static void showMessage(@Nullable String id, @Nullable String title, @Nullable String message,
		@Nullable String details, boolean modal, @Nullable Shell parent)
	{
		await(() -> new Dialogs(BaseMessageDialog.INFO, id, title, message, details, modal, ownerOf(parent), null));
	}

	public static void show(@Nullable String id, @Nullable String title, @Nullable String message,
		@Nullable String details, boolean modal, @NotNull DialogOwner owner)
	{
		showMessage(id, title, message, details, modal, owner);
	}

	public static void showInfo(@Nullable String id, @Nullable String title, @Nullable String message,
		@Nullable String details, boolean modal, @NotNull DialogOwner owner)
	{
		showMessage(id, title, message, details, modal, owner);
	}

	public static void showError(@Nullable String id, @Nullable String title, @Nullable String message,
		@Nullable String details, boolean modal, @NotNull DialogOwner owner)
	{
		await(() -> new Dialogs(BaseMessageDialog.ERROR, id, title, message, details, modal, owner, null));
	}

	public static void showErrorDialog(@Nullable String id, @Nullable String title, @Nullable String message,
		@Nullable String details, boolean modal, @NotNull DialogOwner owner)
	{
		showError(id, title, message, details, modal, owner);
	}

	/**	An error whose details are the important part (e.g. a long error text).	*/
	public static void showDetailsDialog(@Nullable String id, @Nullable String title, @Nullable String message,
		@Nullable String details, boolean modal, @NotNull DialogOwner owner, WidgetType... untranslated)
	{
		showError(id, title, message, details, modal, owner);
	}

	// Confirmations ---------------------------------------------------------------------------------------------------
	/**	Asks with a confirm button and Cancel; true if confirmed.	*/
	public static boolean confirm(@Nullable String id, @Nullable String title, @Nullable String message,
		@Nullable String details, @NotNull String confirmLabel, boolean modal, @NotNull DialogOwner owner)
	{
		return confirmOfType(BaseMessageDialog.WARNING, id, title, message, details, confirmLabel, modal, owner);
	}

	/**	Like {@link #confirm} with the icon type (see {@link BaseMessageDialog}).	*/
	public static boolean confirmOfType(int icon, @Nullable String id, @Nullable String title,
		@Nullable String message, @Nullable String details, @NotNull String confirmLabel, boolean modal,
		@NotNull DialogOwner owner)
	{
		int option = await(() -> new Dialogs(icon, id, title, message, details, modal, owner, confirmLabel));
		return option==CompletionTask2.OK;
	}

	// Window helpers --------------------------------------------------------------------------------------------------
	public static @NotNull Image[] getWindowImages()
	{
		return AppImages.getWindowImages();
	}

	/**	The tracker a new window starts with, until it gets a placer of its own.	*/
	public static @NotNull WindowTracker getWindowTracker()
	{
		return new NoOpLifecycle();
	}

	// Implementation --------------------------------------------------------------------------------------------------
	/**	Opens the dialog on the UI thread and returns the option it was closed with, blocking until then.	*/
	private static int await(@NotNull Supplier<BaseDialog> supplier)
	{
		if (!UiThread.isUiThread())
			return BlockingRequest.awaitInt(supplier);

		int[] result = { CompletionTask2.CANCEL };
		BaseDialog dialog = supplier.get();
		dialog.open(option -> result[0] = option);
		Display display = UiThread.getDisplay();
		while (!dialog.isDisposed() && !display.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
		return result[0];
	}

	private static @NotNull DialogOwner ownerOf(@Nullable Shell parent)
	{
		DialogRegistry registry = UiThread.getDialogRegistry();
		return parent!=null && !parent.isDisposed() ? registry.ownerFor(parent) : registry.getDefaultOwner();
	}
}
