/*
 * Wraps a themed single-line read-only SWT Text that fills its status-bar cell horizontally.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A read-only text in the status bar whose content can be selected and copied.
*/
public final class StatusTextField
{
	private final Text text;

	StatusTextField(@Nullable String initial, @NotNull Composite parent)
	{
		text = new Text(parent, SWT.READ_ONLY | SWT.SINGLE);
		UiThread.getTheme().apply(text);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		setText(initial);
	}

	public void setText(@Nullable String value)
	{
		// Writes are skipped once the widget is disposed, and null shows as empty text because
		// Text rejects null; the constructor relies on this for a null initial value.
		if (!text.isDisposed())
			text.setText(value != null ? value : "");
	}
}
