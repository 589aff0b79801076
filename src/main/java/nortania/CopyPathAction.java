package nortania;

import org.jetbrains.annotations.NotNull;

/**	Path-bar menu item: copies the clicked leading part of the path to the clipboard.	*/
final class CopyPathAction extends AbstractAction
{
	@NotNull
	private final String path;

	CopyPathAction(@NotNull PathTextView view, @NotNull String label, @NotNull String path)
	{
		super(label);
		this.path = path;
	}

	@Override
	protected void perform()
	{
		UiThread.copyToClipboard(path);
	}
}
