package nortania;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/** Commits the edit in progress of the focused control (editors commit on focus-out) before settings are read. */
public final class PendingEdits
{
	private PendingEdits()
	{
	}

	public static void commit()
	{
		final Display display = Display.getCurrent();
		final Control focus = display == null ? null : display.getFocusControl();
		if (focus != null && !focus.isDisposed())
			focus.notifyListeners(org.eclipse.swt.SWT.FocusOut, new Event());
	}
}
