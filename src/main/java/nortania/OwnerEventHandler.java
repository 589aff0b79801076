/*
 * Dispatches each canvas event by type to a method of the owning list view: resizes and mouse
 * presses run inside the view's runUpdate, paint, key and menu events go straight through, and
 * focus changes only redraw.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Routes the events of the canvas of a {@link VirtualListView} to the view.
 */
final class OwnerEventHandler
	implements Listener
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final VirtualListView<?> owner;

	// Constructor -----------------------------------------------------------------------------------------------------
	OwnerEventHandler(@NotNull VirtualListView<?> owner)
	{
		this.owner = owner;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	public void handleEvent(Event event)
	{
		switch (event.type)
		{
			case SWT.Paint -> owner.paintBuffered(event);
			case SWT.KeyDown -> owner.handleKeyEvent(event);
			case SWT.Traverse -> {
				// Arrow and page keys move within the list; only tab-like traversal leaves it.
				switch (event.detail)
				{
					// Setting doit to false cancels the traversal, so the key stays in the canvas
					// and reaches the KeyDown case.
					case SWT.TRAVERSE_ARROW_NEXT, SWT.TRAVERSE_ARROW_PREVIOUS, SWT.TRAVERSE_PAGE_NEXT,
						SWT.TRAVERSE_PAGE_PREVIOUS -> event.doit = false;
					default -> event.doit = true;
				}
			}
			case SWT.Resize -> owner.runUpdate(owner::updateViewport);
			case SWT.FocusIn, SWT.FocusOut -> owner.redraw();
			case SWT.MouseDown -> owner.runUpdate(() -> owner.handleMouseDown(event));
			case SWT.MouseUp -> owner.runUpdate(() -> owner.handleMouseUp(event));
			case SWT.MenuDetect -> owner.handleMenuDetect(event);
			case SWT.Dispose -> {
				// On dispose the view's paint buffer is released and cleared, so a later check
				// sees null rather than a disposed buffer.
				if (owner.buffer!=null)
				{
					owner.buffer.dispose();
					owner.buffer = null;
				}
			}
			default -> {
			}
		}
	}
}
