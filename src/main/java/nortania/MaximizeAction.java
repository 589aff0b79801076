package nortania;

/**
	Maximizes the window or restores it; checked while it is maximized.
*/
final class MaximizeAction extends RefreshableAction
{
	private final MainWindow window;

	MaximizeAction(MainWindow window)
	{
		this.window = window;
	}

	@Override
	public void refresh()
	{
		setSelected(window.shell.getMaximized());
	}

	@Override
	protected void perform()
	{
		window.shell.setMaximized(!window.shell.getMaximized());
	}
}
