package nortania;

import org.jetbrains.annotations.NotNull;

/**	Path-bar menu item: goes to the clicked leading part of the path.	*/
final class SelectPathAction extends AbstractAction
{
	@NotNull
	private final PathTextView view;
	@NotNull
	private final String path;

	SelectPathAction(@NotNull PathTextView view, @NotNull String label, @NotNull String path)
	{
		super(label);
		this.view = view;
		this.path = path;
	}

	@Override
	protected void perform()
	{
		view.navigateTo(path);
	}
}
