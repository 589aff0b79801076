package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.jetbrains.annotations.NotNull;

/**
	The icon in the Windows notification area: a click activates the program, its menu offers Open and Preferences
	and what subclasses add.
*/
public abstract class TrayIconHandler
{
	protected abstract void executeDefaultAction();

	protected abstract void runSecondaryAction();

	/**	Adds items to the menu from {@code index} on.	*/
	protected abstract void populateMenu(@NotNull Menu menu, int index);

	/**	Shows the icon (Windows only) until the display is disposed.	*/
	public final void install(@NotNull String name, @NotNull NotificationService notifier, @NotNull Display display)
	{
		final Tray tray = display.getSystemTray();
		if (!Platform2.isWindows() || tray == null)
			return;
		final TrayItem item = new TrayItem(tray, SWT.NONE);
		item.setToolTipText(name);
		item.setImage(Dialogs2.getWindowImages()[0]);
		item.addListener(SWT.Selection, event -> executeDefaultAction());
		item.addListener(SWT.DefaultSelection, event -> executeDefaultAction());
		item.addListener(SWT.MenuDetect, event -> {
			final Menu menu = new Menu(new Shell(display, SWT.NO_TRIM), SWT.POP_UP);
			addItem(menu, "Open " + name, this::executeDefaultAction);
			addItem(menu, "Preferences...", this::runSecondaryAction);
			populateMenu(menu, menu.getItemCount());
			menu.addListener(SWT.Hide, e -> display.asyncExec(() -> menu.getShell().dispose()));
			menu.setVisible(true);
		});
		display.disposeExec(item::dispose);
	}

	private static void addItem(@NotNull Menu menu, @NotNull String text, @NotNull Runnable action)
	{
		final MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		item.addListener(SWT.Selection, event -> action.run());
	}
}
