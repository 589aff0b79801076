/*
 * Hooks mouse events of a control to a connector panel's buttons: each move or button release is
 * hit-tested against the panel's buttons at the event position. A move shows the hand cursor over
 * a button and resets it elsewhere; a left-button release over a button goes to the panel's
 * onButtonClicked.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The mouse hook of a connector panel: a click on a take-over button reaches the panel's button listeners.	*/
final class ConnectorInstaller
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final ConnectorPanel panel;

	// Constructor -----------------------------------------------------------------------------------------------------
	ConnectorInstaller(@NotNull ConnectorPanel panel)
	{
		this.panel = panel;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	void install(@NotNull Control control)
	{
		// Both event types share one handler, which tells them apart by event.type.
		control.addListener(SWT.MouseUp, this::handle);
		control.addListener(SWT.MouseMove, this::handle);
	}

	private void handle(Event event)
	{
		final ConnectorButton button = find(event.x, event.y);
		if (event.type == SWT.MouseMove)
			panel.setCursor(button != null ? panel.getDisplay().getSystemCursor(SWT.CURSOR_HAND) : null);
		else if (event.button == 1 && button != null)
			panel.onButtonClicked(button);
	}

	@Nullable
	private ConnectorButton find(int x, int y)
	{
		// The first button whose hitTest accepts the point wins, so where buttons overlap the
		// earlier one in the panel's list is taken.
		for (Object button : panel.buttons)
			if (((ConnectorButton) button).hitTest(x, y))
				return (ConnectorButton) button;
		// Null makes a move reset the cursor to the default and a release do nothing.
		return null;
	}
}
