package nortania;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The names of the open windows, kept on their shells for logs and lookups.
*/
public final class WindowNames
{
	private static final String KEY = "nortania.windowName";

	private WindowNames()
	{
	}

	public static void register(@Nullable String name, @NotNull MainWindow window, @NotNull Shell shell)
	{
		shell.setData(KEY, name != null ? name : window.getClass().getSimpleName());
	}
}
