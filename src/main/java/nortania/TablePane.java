package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** A bordered pane that holds a table-like control. */
public final class TablePane
{
	private final Composite control;

	private TablePane(@NotNull Composite parent)
	{
		control = new Composite(parent, SWT.BORDER);
		control.setLayout(new FillLayout());
	}

	public static @NotNull TablePane create(@NotNull Composite parent)
	{
		return new TablePane(parent);
	}

	/**	The composite the table is created in.	*/
	public @NotNull Composite getContent()
	{
		return control;
	}

	public @NotNull Composite getControl()
	{
		return control;
	}
}
