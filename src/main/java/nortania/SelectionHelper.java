package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.jetbrains.annotations.NotNull;

/**
	Tells whether a paint event draws over the native selection of a table or tree row, where text must be shortened
	to its cell because the selection highlight shows anything beyond it.
*/
final class SelectionHelper
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private SelectionHelper()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public static boolean isApplicable(@NotNull Event event)
	{
		return (event.detail & SWT.SELECTED) != 0 && (event.widget instanceof Table || event.widget instanceof Tree);
	}
}
