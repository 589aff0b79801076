/*
 * Loads a window's placement from a settings node and writes each later change back to it. Each
 * setter first updates the inherited state, then the node.
 */
package nortania;

import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

/**	Window bounds kept in a settings node.	*/
public final class WindowBounds extends PlacementState
{
	private final OptionsBackend store;

	private WindowBounds(@NotNull OptionsBackend store)
	{
		this.store = store;
	}

	@NotNull
	public static WindowBounds read(@NotNull OptionsBackend store)
	{
		final WindowBounds bounds = new WindowBounds(store);
		final int width = store.getInt("width", 0);
		// A width of 0, the default when nothing was stored, leaves the bounds unset; the monitor
		// defaults to -1.
		if (width > 0)
			bounds.setBounds(new Rectangle(store.getInt("x", 0), store.getInt("y", 0), width, store.getInt("height", 0)), store.getInt("monitor", -1));
		try
		{
			// Restoring goes through the overriding setters, so each read also rewrites the
			// restored entries into the node.
			bounds.setWindowMode(WindowMode.valueOf(store.getString("windowMode", WindowMode.normal.name())));
		}
		catch (IllegalArgumentException e)
		{
			// a mode no WindowMode names (an edited 'Maximized'): the window opens normal
		}
		return bounds;
	}

	@Override
	public void setBounds(@NotNull Rectangle bounds, int monitor)
	{
		super.setBounds(bounds, monitor);
		store.setInt("x", bounds.x);
		store.setInt("y", bounds.y);
		store.setInt("width", bounds.width);
		store.setInt("height", bounds.height);
		store.setInt("monitor", monitor);
	}

	@Override
	public void setWindowMode(@NotNull WindowMode windowMode)
	{
		super.setWindowMode(windowMode);
		store.setString("windowMode", windowMode.name());
	}
}
