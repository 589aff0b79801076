package nortania;

/**
	Minimizes the window; disabled while it is minimized.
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
		setEnabled(!window.isMinimized());
	}

	@Override
	protected void perform()
	{
		window.setMinimized(true);
	}
}
