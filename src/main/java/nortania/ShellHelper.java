package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TaskBar;
import org.eclipse.swt.widgets.TaskItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Shows progress on the taskbar (dock) entry of a shell. Setters may be called from any thread; they are applied on
	the UI thread.
*/
public final class ShellHelper
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final TaskItem item;
	private int state = SWT.DEFAULT;
	private boolean suspended;

	// Constructor -----------------------------------------------------------------------------------------------------
	private ShellHelper(@NotNull TaskItem item)
	{
		this.item = item;
	}

	/**	The helper for the shell's taskbar entry, or null if the platform has none. On the UI thread.	*/
	public static @Nullable ShellHelper forShell(@NotNull Shell shell)
	{
		TaskBar bar = shell.getDisplay().getSystemTaskBar();
		if (bar==null)
			return null;
		TaskItem item = bar.getItem(shell);
		if (item==null)
			item = bar.getItem(null);
		return item!=null ? new ShellHelper(item) : null;
	}

	public static @Nullable ShellHelper wrap(@NotNull Shell shell)
	{
		return forShell(shell);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Shows {@code done} of {@code total}; an unknown total (0) shows busy.	*/
	public void setProgress(long done, long total)
	{
		int percent = total>0 ? (int) Math.min(100, done*100/total) : 0;
		UiThread.execute(() -> {
			state = total>0 ? SWT.NORMAL : SWT.INDETERMINATE;
			if (total>0)
				item.setProgress(percent);
			apply();
		}, item);
	}

	/**	Removes the progress display.	*/
	public void clearProgress()
	{
		UiThread.execute(() -> {
			state = SWT.DEFAULT;
			apply();
		}, item);
	}

	/**	While suspended the entry shows paused (e.g. waiting for a dialog to get activated).	*/
	public void setSuspended(boolean suspended)
	{
		UiThread.execute(() -> {
			this.suspended = suspended;
			apply();
		}, item);
	}

	private void apply()
	{
		item.setProgressState(suspended ? SWT.PAUSED : state);
	}
}
