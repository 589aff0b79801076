/*
 * Stores a name on a widget under one fixed data key and reads it back. Any other code that writes
 * this key replaces the name.
 */
package nortania;

import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Names widgets for logs, UI tests and accessibility (stored as widget data).
*/
public final class WidgetNames
{
	// Constants -------------------------------------------------------------------------------------------------------
	public static final String KEY = "nortania.name";

	// Constructor -----------------------------------------------------------------------------------------------------
	private WidgetNames()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public static void set(@NotNull String name, @NotNull Widget widget)
	{
		widget.setData(KEY, name);
	}

	public static @Nullable String get(@NotNull Widget widget)
	{
		// Returns null when no name was set; a value other than a String under the key throws
		// ClassCastException.
		return (String) widget.getData(KEY);
	}
}
