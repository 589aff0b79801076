package nortania;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A composite that shows one of its child controls at a time. */
public final class PageHolder extends Composite
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final StackLayout layout = new StackLayout();

	// Constructor -----------------------------------------------------------------------------------------------------
	public PageHolder(@NotNull Composite parent)
	{
		super(parent, org.eclipse.swt.SWT.NONE);
		setLayout(layout);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public void show(@NotNull Control control)
	{
		layout.topControl = control;
		layout();
		// The page's title beside it changes too: the window lays out again once the caller is done.
		requestLayout();
	}

	@Nullable
	public Control getControl()
	{
		return layout.topControl;
	}
}
