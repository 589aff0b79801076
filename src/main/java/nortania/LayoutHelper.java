package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Stacks the controls of a panel in rows: plain rows fill the width, {@link #setControl} rows also take the spare
	height, {@link #endGroup} leaves a gap. For a window it adds the notification row below the main control.
*/
public final class LayoutHelper
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@Nullable
	private final NotificationGroup notifications;
	@Nullable
	private final StatusBar statusBar;
	private int indent;

	// Constructor -----------------------------------------------------------------------------------------------------
	public LayoutHelper(@Nullable NotificationGroup notifications, @Nullable StatusBar statusBar)
	{
		this.notifications = notifications;
		this.statusBar = statusBar;
	}

	@NotNull
	public static LayoutHelper create(@NotNull Composite panel)
	{
		final GridLayout layout = new GridLayout();
		layout.marginWidth = layout.marginHeight = 0;
		panel.setLayout(layout);
		return new LayoutHelper(null, null);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public void add(@NotNull Control control)
	{
		place(control, false);
	}

	public void setControl(@NotNull Control control)
	{
		place(control, true);
	}

	/**	Starts the next row; each control is a row of its own, so only the group gap matters.	*/
	public void newRow()
	{
	}

	public void endGroup()
	{
		indent = 8;
	}

	/**	Lays out a window's contents: main control, notifications, status panel; the status bar shows the group.	*/
	void layoutWindow(@NotNull Composite content, @NotNull Control main, @NotNull Control status)
	{
		create(content);
		setControl(main);
		if (notifications != null)
		{
			final Control bar = notifications.createControl(content);
			add(bar);
			// the bar without notices takes no room
			((GridData)bar.getLayoutData()).exclude = !bar.getVisible();
			final Listener shown = event -> {
				((GridData)bar.getLayoutData()).exclude = event.type == SWT.Hide;
				content.layout();
			};
			bar.addListener(SWT.Show, shown);
			bar.addListener(SWT.Hide, shown);
		}
		add(status);
		if (statusBar != null && notifications != null)
			statusBar.getControl().setToolTipText(notifications.getTitle());
	}

	private void place(Control control, boolean grab)
	{
		final GridData data = new GridData(SWT.FILL, grab ? SWT.FILL : SWT.CENTER, true, grab);
		data.verticalIndent = indent;
		indent = 0;
		control.setLayoutData(data);
		control.moveBelow(null);
	}
}
