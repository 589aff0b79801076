package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
	The shell listener of a {@link BaseDialog}: closing the window, Escape and (on macOS) Cmd+W cancel the dialog, so
	its option handler learns about it; moves and resizes remember the placement; the first activation focuses the
	first control once the dialog is really visible (see {@link DeferredShow}).
*/
final class DialogListener implements Listener
{
	// Fields ----------------------------------------------------------------------------------------------------------
	final BaseDialog dialog;
	private boolean activated;

	// Constructor -----------------------------------------------------------------------------------------------------
	DialogListener(@NotNull BaseDialog dialog)
	{
		this.dialog = dialog;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	public void handleEvent(Event event)
	{
		switch (event.type)
		{
			case SWT.Activate:
				if (!activated)
				{
					activated = true;
					UiThread.execLater(new DeferredShow(this), dialog.shell);
				}
				break;
			case SWT.Close:
				event.doit = false;
				dialog.cancel();
				break;
			case SWT.Traverse:
				if (event.detail==SWT.TRAVERSE_ESCAPE)
				{
					event.doit = false;
					event.detail = SWT.TRAVERSE_NONE;
					dialog.cancel();
				}
				break;
			case SWT.KeyDown:
				if ((event.stateMask & SWT.MODIFIER_MASK)==SWT.COMMAND && (event.keyCode=='w' || event.keyCode=='W'))
				{
					event.doit = false;
					dialog.cancel();
				}
				break;
			case SWT.Move:
			case SWT.Resize:
				if (dialog.shell.isVisible())
					dialog.saveLocation(dialog.shell);
				break;
			default:
				break;
		}
	}

	/**	Runs once the activated dialog is visible: gives the focus to its first control.	*/
	void handleDeferred()
	{
		if (!dialog.isDisposed())
			dialog.requestFocus();
	}
}
