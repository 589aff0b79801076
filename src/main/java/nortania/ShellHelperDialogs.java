package nortania;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
	Creates the busy state handles of shells.
*/
public final class ShellHelperDialogs
{
	private ShellHelperDialogs()
	{
	}

	/**	The busy state handle of the shell (with its taskbar entry where the platform has one); on the UI thread.	*/
	public static @NotNull ShellHelperDialog create(@NotNull Shell shell)
	{
		return new ShellHelperDialog(shell, ShellHelper.forShell(shell));
	}
}
