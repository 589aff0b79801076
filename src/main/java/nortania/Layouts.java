package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Common layout data. */
public final class Layouts
{
	private Layouts()
	{
	}

	/**	Lets the control fill and grab the free space of its grid cell.	*/
	public static void apply(@NotNull Control control)
	{
		control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}
}
