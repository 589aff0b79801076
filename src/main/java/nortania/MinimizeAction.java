package nortania;

/**
	The "Maximize" action (bound to {@link MainWindow#MAXIMIZE}): maximizes the window or restores it; disabled in full screen.
*/
final class MinimizeAction extends RefreshableAction
{
	private final MainWindow window;

	MinimizeAction(MainWindow window)
	{
		this.window = window;
	}

	@Override
	public void refresh()
	{
		setEnabled(!window.shell.getFullScreen());
	}

	@Override
	protected void perform()
	{
		window.shell.setMaximized(!window.shell.getMaximized());
	}
}
