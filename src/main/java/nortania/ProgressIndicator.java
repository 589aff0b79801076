package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;
import org.jetbrains.annotations.NotNull;

/**
	A progress bar in the status bar, visible only while work is in progress.
*/
public final class ProgressIndicator
{
	private final ProgressBar bar;

	ProgressIndicator(@NotNull Composite parent)
	{
		bar = new ProgressBar(parent, SWT.HORIZONTAL);
		ControlFactory.initProgressBar(bar);
		final GridData data = new GridData(SWT.END, SWT.CENTER, false, false);
		data.widthHint = 120;
		bar.setLayoutData(data);
		bar.setVisible(false);
	}

	/**	Shows {@code done} of {@code total}; hides the bar when nothing is in progress.	*/
	public void setProgress(long done, long total)
	{
		if (bar.isDisposed())
			return;
		bar.setVisible(total > 0 && done < total);
		if (total > 0)
			ControlFactory.updateProgressBar(done, total, bar);
	}
}
