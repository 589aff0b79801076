package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ProgressBar;
import org.jetbrains.annotations.NotNull;

/**
	A progress bar that shows either a fraction or, while the total is unknown (0), an indeterminate (busy) bar.
	On the UI thread.
*/
public final class ProgressListener
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Composite control;
	private final StackLayout layout = new StackLayout();
	private final ProgressBar bar;
	private final ProgressBar busyBar;

	// Constructor -----------------------------------------------------------------------------------------------------
	public ProgressListener(@NotNull Composite parent)
	{
		control = new Composite(parent, SWT.NONE);
		control.setLayout(layout);
		bar = new ProgressBar(control, SWT.HORIZONTAL | SWT.SMOOTH);
		busyBar = new ProgressBar(control, SWT.HORIZONTAL | SWT.INDETERMINATE);
		layout.topControl = busyBar;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Shows {@code done} of {@code total}; a total of 0 shows the indeterminate bar.	*/
	public void setProgress(long done, long total)
	{
		UiThread.checkThread();
		Control top = total>0 ? bar : busyBar;
		if (total>0)
		{
			bar.setMaximum((int) Math.min(Integer.MAX_VALUE, total));
			bar.setSelection((int) Math.min(done, total));
		}
		if (layout.topControl!=top)
		{
			layout.topControl = top;
			control.layout();
		}
	}

	/**	Same as {@link #setProgress(long, long)}.	*/
	public void update(long done, long total)
	{
		setProgress(done, total);
	}

	public @NotNull Control getControl()
	{
		return control;
	}

	public boolean isDisposed()
	{
		return control.isDisposed();
	}
}
