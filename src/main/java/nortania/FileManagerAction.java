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
		final FileManagerWindow window = new FileManagerWindow(app.getAppSettings());
		app.installMenus(window.getShell());
		window.open();
	}
}
