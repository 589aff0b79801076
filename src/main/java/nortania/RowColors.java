package nortania;

import org.eclipse.swt.graphics.Color;

/**
	The colours a virtual list paints its rows with.

	@param	hintForeground	the dimmed text colour, e.g. for the placeholder of an empty list
*/
public record RowColors(Color background, Color alternateBackground, Color selectionBackground, Color foreground,
                        Color hintForeground, Color selectionForeground)
{
	// Accessors -------------------------------------------------------------------------------------------------------
	public Color getBackground()
	{
		return background;
	}

	public Color getAlternateBackground()
	{
		return alternateBackground;
	}

	public Color getSelectionBackground()
	{
		return selectionBackground;
	}

	public Color getForeground()
	{
		return foreground;
	}

	public Color getHintForeground()
	{
		return hintForeground;
	}

	public Color getSelectionForeground()
	{
		return selectionForeground;
	}
}
