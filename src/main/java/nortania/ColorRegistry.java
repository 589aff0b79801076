package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.Nullable;

/**
	The colours of the current skin, looked up by theme key (e.g. "table.background").
*/
public interface ColorRegistry
{
	/**
		Returns the colour of the key, or null if the skin does not define it.
	*/
	@Nullable
	Color getColor(String key);

	/**
		Returns the colour of the key for the style type ("key#type" first, then "key"), or null.
	*/
	@Nullable
	Color getColorOrDefault(String key, @Nullable String type, @Nullable Color currentColor);
}
