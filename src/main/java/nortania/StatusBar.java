package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The status bar at the bottom of a window: labels, text fields and a progress indicator side by side.
*/
public final class StatusBar
{
	private final Composite composite;

	public StatusBar(@NotNull Composite parent)
	{
		composite = ControlFactory.createPaintableComposite(parent);
		final GridLayout layout = new GridLayout(0, false);
		layout.marginHeight = 2;
		composite.setLayout(layout);
	}

	/**	Adds a label that shows {@code defaultText} while no other text is set.	*/
	@NotNull
	public StatusLabel addLabel(@Nullable String defaultText)
	{
		return new StatusLabel(defaultText, add(SWT.FILL, true));
	}

	@NotNull
	public StatusTextField addTextField(@Nullable String text)
	{
		return new StatusTextField(text, add(SWT.FILL, true));
	}

	@NotNull
	public ProgressIndicator addProgressIndicator()
	{
		return new ProgressIndicator(add(SWT.END, false));
	}

	@NotNull
	public Control getControl()
	{
		return composite;
	}

	private Composite add(int alignment, boolean grab)
	{
		((GridLayout)composite.getLayout()).numColumns++;
		final Composite cell = new Composite(composite, SWT.NONE);
		cell.setLayoutData(new GridData(alignment, SWT.CENTER, grab, false));
		final GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		cell.setLayout(layout);
		return cell;
	}
}
