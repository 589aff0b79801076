/*
 * Keeps window bounds and window mode per window id, each id in its own section of a settings node
 * with the keys x, y, width, height, maximized and fullScreen. The two readers look the section up
 * with getSection and handle a null result. setBounds writes all six keys through getNode inside
 * node.execute.
 */
package nortania;

import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The remembered bounds of the windows, by window id.
*/
public final class BoundsSettings
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final OptionsBackend node;

	// Constructor -----------------------------------------------------------------------------------------------------
	BoundsSettings(@NotNull OptionsBackend node)
	{
		this.node = node;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Returns the bounds stored for window {@code id}, or {@code null}.
	*/
	public @Nullable Rectangle getBounds(@NotNull String id)
	{
		final OptionsBackend window = node.getSection(id);
		// Both width and height must be present, but a missing x or y reads as 0, so a section
		// holding only a size yields a rectangle at the origin.
		if (window == null || !window.contains("width") || !window.contains("height"))
			return null;
		return new Rectangle(window.get("x", 0), window.get("y", 0), window.get("width", 0), window.get("height", 0));
	}

	public @NotNull WindowMode getWindowMode(@NotNull String id)
	{
		final OptionsBackend window = node.getSection(id);
		// fullScreen is tested before maximized, so a section with both flags true reports
		// fullscreen. A missing section, or one with neither flag set, gives normal.
		return window == null ? WindowMode.normal : window.get("fullScreen", false) ? WindowMode.fullscreen : window.get("maximized", false) ? WindowMode.maximized : WindowMode.normal;
	}

	public void setBounds(@NotNull String id, @NotNull Rectangle bounds, @NotNull WindowMode mode)
	{
		node.execute(() ->
		{
			final OptionsBackend window = node.getNode(id);
			window.putInt("x", bounds.x);
			window.putInt("y", bounds.y);
			window.putInt("width", bounds.width);
			window.putInt("height", bounds.height);
			// Both flags are always written, so saving with mode normal clears an earlier
			// maximized or fullscreen state.
			window.putBoolean("maximized", mode == WindowMode.maximized);
			window.putBoolean("fullScreen", mode == WindowMode.fullscreen);
			return null;
		});
	}
}
