package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The remembered bounds of a window or dialog (and the monitor they were on). {@link #restore} applies them to a shell
	(or centres it over its anchor/parent if none are known yet), {@link #save} takes them from the shell.
*/
public class PlacementState
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private @Nullable Rectangle bounds;
	private int monitor = -1;
	private @NotNull WindowMode windowMode = WindowMode.normal;

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	The stored bounds (a copy), or null if none are stored yet.	*/
	public @Nullable Rectangle getBounds(@NotNull Shell shell)
	{
		return bounds!=null ? new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height) : null;
	}

	public void setBounds(@NotNull Rectangle bounds, int monitor)
	{
		this.bounds = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
		this.monitor = monitor;
	}

	/**	The stored location; (0, 0) if none is stored.	*/
	public @NotNull Point getPosition()
	{
		return bounds!=null ? new Point(bounds.x, bounds.y) : new Point(0, 0);
	}

	/**	The stored size; (0, 0) if none is stored.	*/
	public @NotNull Point getSize()
	{
		return bounds!=null ? new Point(bounds.width, bounds.height) : new Point(0, 0);
	}

	public int getMonitor()
	{
		return monitor;
	}

	public @NotNull WindowMode getWindowMode()
	{
		return windowMode;
	}

	public void setWindowMode(@NotNull WindowMode windowMode)
	{
		this.windowMode = windowMode;
	}

	/**
		Applies the stored bounds to the shell, kept at least as large as its minimum size and moved onto a monitor;
		without stored bounds the shell keeps its size and is centred over the anchor (or its parent).
	*/
	public void restore(@NotNull Shell shell, @Nullable Control anchor)
	{
		Rectangle stored = getBounds(shell);
		Point min = shell.getMinimumSize();
		if (stored==null)
		{
			Rectangle area;
			if (anchor!=null && anchor.isVisible())
				area = anchor instanceof Shell ? anchor.getBounds()
					: shell.getDisplay().map(anchor.getParent(), null, anchor.getBounds());
			else if (shell.getParent()!=null && shell.getParent().isVisible())
				area = shell.getParent().getBounds();
			else
				area = shell.getMonitor().getClientArea();
			Point size = shell.getSize();	// centred, then kept on the monitor as a stored place is
			stored = new Rectangle(area.x+(area.width-size.x)/2, area.y+(area.height-size.y)/2, size.x, size.y);
		}
		stored.width = Math.max(stored.width, min.x);
		stored.height = Math.max(stored.height, min.y);
		Rectangle area = monitorArea(shell, stored);
		stored.width = Math.min(stored.width, area.width);
		stored.height = Math.min(stored.height, area.height);
		stored.x = Math.max(area.x, Math.min(stored.x, area.x+area.width-stored.width));
		stored.y = Math.max(area.y, Math.min(stored.y, area.y+area.height-stored.height));
		shell.setBounds(stored);
	}

	/**	Remembers the shell's current bounds and monitor.	*/
	public void save(@NotNull Shell shell, @Nullable Control anchor)
	{
		if (shell.isDisposed() || shell.getMinimized() || shell.getMaximized())
			return;
		Monitor[] monitors = shell.getDisplay().getMonitors();
		int index = java.util.Arrays.asList(monitors).indexOf(shell.getMonitor());
		setBounds(shell.getBounds(), index);
	}

	/**	The client area of the monitor that contains the centre of the bounds, else of the shell's monitor.	*/
	private static @NotNull Rectangle monitorArea(@NotNull Shell shell, @NotNull Rectangle bounds)
	{
		int cx = bounds.x+bounds.width/2;
		int cy = bounds.y+bounds.height/2;
		for (Monitor m : shell.getDisplay().getMonitors())
			if (m.getBounds().contains(cx, cy))
				return m.getClientArea();
		return shell.getMonitor().getClientArea();
	}
}
