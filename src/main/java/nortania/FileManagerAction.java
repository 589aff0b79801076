package nortania;

import org.jetbrains.annotations.NotNull;

/**	Opens a file-manager window.	*/
public final class FileManagerAction extends AbstractAction
{
	@NotNull
	private final AppSettings settings;

	/**	@param	owner	The window the command came from (the file manager opens as a window of its own).	*/
	public FileManagerAction(@NotNull AppSettings settings, @NotNull DialogOwner owner)
	{
		super("File Manager");
		this.settings = settings;
	}

	@Override
	protected void perform()
	{
		new FileManagerWindow(settings).open();
	}
}
