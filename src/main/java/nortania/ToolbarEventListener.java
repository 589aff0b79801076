/*
 * Keeps the press state in toolbar fields: pressedItem is the hovered item, activeItem the one
 * pressed with the left button, dragging whether the mouse has left it during the press. A press
 * starts a long-press timer; mouse-up ends the press, and a click fires only if it happens over
 * the still-active item.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Handles painting, resizing and the mouse for a {@link Toolbar}: the hovered item is highlighted and shows its
	tooltip; a click activates the item, a long press opens its popup.
*/
final class ToolbarEventListener implements Listener
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Toolbar toolbar;

	/**	Counts presses, so a long-press timer knows whether its press is still the current one.	*/
	private int pressCount;

	// Constructor -----------------------------------------------------------------------------------------------------
	ToolbarEventListener(@NotNull Toolbar toolbar)
	{
		this.toolbar = toolbar;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	public void handleEvent(Event event)
	{
		switch (event.type)
		{
			case SWT.Paint -> toolbar.paint(event);
			case SWT.Resize -> toolbar.invalidateLayout();
			case SWT.MouseEnter, SWT.MouseMove -> hover(toolbar.itemAt(event.x, event.y));
			case SWT.MouseExit -> hover(null);
			case SWT.MouseDown -> mouseDown(event);
			case SWT.MouseUp -> mouseUp(event);
			default -> { }
		}
	}

	private void hover(@Nullable ToolbarItem item)
	{
		// Leaving the pressed item marks a drag, coming back clears it, so a click is still
		// possible.
		if (toolbar.activeItem != null)
			toolbar.dragging = item != toolbar.activeItem;
		if (item == toolbar.pressedItem)
			return;

		toolbar.pressedItem = item;
		final String tooltip = item != null ? item.getDescription() : null;
		toolbar.setToolTipText(tooltip != null ? tooltip : "");
		toolbar.redraw();
	}

	private void mouseDown(@NotNull Event event)
	{
		if (event.button != 1)
			return;
		final ToolbarItem item = toolbar.itemAt(event.x, event.y);
		// Items that consume the mouse-down themselves, or are hidden or disabled, start no press.
		if (item == null || item.handleClick(event.x, event.y) || !item.canInteract(true))
			return;

		toolbar.pressedItem = item;
		toolbar.activeItem = item;
		toolbar.focusRect = item.getBounds();
		toolbar.dragging = false;
		toolbar.redraw();

		// Each press gets a number; the timer acts only if no later press or release has changed
		// the count.
		final int press = ++pressCount;
		final int x = event.x;
		final int y = event.y;
		UiThread.timerExec(Toolbar.popupLongClickTimeout.get(), () ->
		{
			if (toolbar.isDisposed() || press != pressCount || toolbar.activeItem != item || toolbar.dragging)
				return;
			// A long press the item handles ends the press, so the following mouse-up triggers no
			// click.
			if (item.activate(x, y, true))
				release();
		});
	}

	private void mouseUp(@NotNull Event event)
	{
		final ToolbarItem item = toolbar.activeItem;
		// Computed before release, which clears activeItem.
		final boolean click = event.button == 1 && item != null && !toolbar.dragging && item.contains(event.x, event.y);
		release();
		if (click)
			item.activate(event.x, event.y, false);
	}

	// ends the press
	private void release()
	{
		// Invalidates any pending long-press timer.
		pressCount++;
		toolbar.activeItem = null;
		toolbar.focusRect = null;
		toolbar.dragging = false;
		if (!toolbar.isDisposed())
			toolbar.redraw();
	}
}
