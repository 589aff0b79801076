package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
	The notices of one window: owns the {@link NotificationView} that shows them.
*/
public final class NotificationGroup
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final String title;
	private final NotificationCenter center;
	private final NotificationView view;
	private volatile boolean muted;

	// Constructor -----------------------------------------------------------------------------------------------------
	public NotificationGroup(@NotNull String title, @NotNull NotificationCenter center)
	{
		this.title = title;
		this.center = center;
		this.view = new NotificationView(center);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public String getTitle()
	{
		return title;
	}

	public boolean isMuted()
	{
		return muted;
	}

	/**	Creates the control that shows the notices of this group.	*/
	@NotNull
	public Control createControl(@NotNull Composite parent)
	{
		final Control control = view.createControl(parent);
		refresh();
		return control;
	}

	/**	Shows the current notices of this group (also those published before its control was created).	*/
	public void refresh()
	{
		UiThread.execute(() -> view.setItems(center.notificationsFor(this)), view.container);
	}

	/**	Removes the group and its notices.	*/
	public void dispose()
	{
		center.removeGroup(this);
	}

	@Override
	public String toString()
	{
		return title;
	}
}
