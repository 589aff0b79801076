package nortania;

import org.jetbrains.annotations.NotNull;

import com.miratra.nortania.NortaNiaApp;

/**	Opens a file-manager window.	*/
public final class FileManagerAction extends AbstractAction
{
	@NotNull
	private final NortaNiaApp app;

	/**	@param	owner	The window the command came from (the file manager opens as a window of its own).	*/
	public FileManagerAction(@NotNull NortaNiaApp app, @NotNull DialogOwner owner)
	{
		super("File Manager");
		this.app = app;
	}

	@Override
	protected void perform()
	{
		final FileManagerWindow window = new FileManagerWindow(app.getAppSettings(), app.getSessionContext().getBridge().getDateFormat());
		app.installMenus(window.getShell());
		// the preferences' file options (hidden files, sorting, sizes) show once the panes load again
		final PreferencesListener listener = window::refresh;
		app.getSessionContext().addListener(listener);
		window.getShell().addListener(org.eclipse.swt.SWT.Dispose, e -> app.getSessionContext().removeListener(listener));
		// an open window of the application: the welcome window's Exit button reads Close while it is open
		app.getHistoryStore().add(HistoryEntry.of(window));
		window.getShell().addListener(org.eclipse.swt.SWT.Dispose, e -> app.getHistoryStore().remove(window));
		// the window's place and size are kept for the next start, as the compare windows' are
		final PlacementState placement = app.getLayouts().load("fileManager");
		placement.restore(window.getShell(), null);
		// one more file manager opened where one is open steps down and right from it, as compare windows do (it lay exactly over it)
		final BoundsPacker packer = new BoundsPacker(window.getShell().getMonitor().getClientArea());
		boolean over = false;
		for (HistoryEntry entry : app.getHistoryStore().getEntries())
			if (entry.getWindow() instanceof FileManagerWindow other && other != window)
			{
				packer.add(other.getShell().getBounds());
				over |= other.getShell().getLocation().equals(window.getShell().getLocation());
			}
		if (over)
			window.getShell().setLocation(packer.pack(window.getShell().getSize()));
		window.getShell().setMaximized(placement.getWindowMode() == WindowMode.maximized);
		window.getShell().addListener(org.eclipse.swt.SWT.Move, e -> placement.save(window.getShell(), null));
		window.getShell().addListener(org.eclipse.swt.SWT.Resize, e -> {
			placement.setWindowMode(window.getShell().getMaximized() ? WindowMode.maximized : WindowMode.normal);
			placement.save(window.getShell(), null);
		});
		window.open();
	}
}
