package nortania;

/**
	The "Full Screen" toggle (bound to {@link MainWindow#FULL_SCREEN}): enters or leaves full screen; checked while in it.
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
		setSelected(window.shell.getFullScreen());
	}

	@Override
	protected void perform()
	{
		window.shell.setFullScreen(!window.shell.getFullScreen());
	}
}
