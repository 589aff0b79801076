package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;

/** A bordered pane that holds a table-like control. */
public final class TablePane
{
	private final Composite control;

	private TablePane(@NotNull Composite parent)
	{
		control = new Composite(parent, SWT.BORDER);
		// fills the pane with the table, which asks for room for some rows however few it shows at first
		control.setLayout(new Layout()
		{
			@Override
			protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache)
			{
				return new Point(wHint != SWT.DEFAULT ? wHint : 400, hHint != SWT.DEFAULT ? hHint : 300);
			}

			@Override
			protected void layout(Composite composite, boolean flushCache)
			{
				for (Control child : composite.getChildren())
					child.setBounds(composite.getClientArea());
			}
		});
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
