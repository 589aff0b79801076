package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
	Mouse and dispose events of a {@link NotificationView}: the wheel steps through the notices, hovering keeps an
	expiring notice, disposing forgets the container.
*/
final class NotificationViewListener implements Listener
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final NotificationView view;

	// Constructor -----------------------------------------------------------------------------------------------------
	NotificationViewListener(@NotNull NotificationView view)
	{
		this.view = view;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	public void handleEvent(Event event)
	{
		switch (event.type)
		{
			case SWT.MouseWheel:
				if (event.count != 0)
					view.navigate(event.count > 0 ? -1 : 1);
				break;
			case SWT.MouseEnter:
			case SWT.MouseMove:
				if (view.selected != null && view.selected.getExpirySeconds() > 0)
					view.selected.setDisplaySeconds(0);
				break;
			case SWT.Dispose:
				view.selected = null;
				break;
			default:
				break;
		}
	}
}
