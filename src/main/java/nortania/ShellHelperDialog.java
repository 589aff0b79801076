package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The busy state of a shell that shows a progress panel: while active the shell's taskbar entry shows busy and the
	shell shows the busy cursor (except over its controls, such as the stop button).
*/
public final class ShellHelperDialog
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Shell shell;
	private final @Nullable ShellHelper taskbar;

	// Constructor -----------------------------------------------------------------------------------------------------
	ShellHelperDialog(@NotNull Shell shell, @Nullable ShellHelper taskbar)
	{
		this.shell = shell;
		this.taskbar = taskbar;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Switches the busy state on or off; on the UI thread.	*/
	public void setActive(boolean active)
	{
		UiThread.checkThread();
		if (shell.isDisposed())
			return;
		shell.setCursor(active ? shell.getDisplay().getSystemCursor(SWT.CURSOR_APPSTARTING) : null);
		if (taskbar!=null)
		{
			if (active)
				taskbar.setProgress(0, 0);
			else
				taskbar.clearProgress();
		}
	}
}
