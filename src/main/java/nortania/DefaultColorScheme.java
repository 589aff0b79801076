/*
 * List colours for tables. Four base colours start from the platform's system colours, and
 * applyTheme may replace them from a colour registry. After each of these steps, three more
 * colours are derived from the base ones by blending, so derived colours always follow the current
 * base colours.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
	The list colours of the platform, overridden by the skin's "table.*" keys once a skin is applied.
*/
public class DefaultColorScheme
	implements ColorScheme
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private Color background;
	/**
	 * This field and the next-but-one two are derived in deriveColors; the others are base
	 * colours.
	 */
	private Color alternateBackground;
	private Color foreground;
	private Color hintForeground;
	private Color selectionBackground;
	private Color selectionForeground;
	private Color inactiveSelectionBackground;

	// Constructor -----------------------------------------------------------------------------------------------------
	public DefaultColorScheme(@NotNull Display display)
	{
		background = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
		foreground = display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
		selectionBackground = display.getSystemColor(SWT.COLOR_LIST_SELECTION);
		selectionForeground = display.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
		// Must run after the base colours are set; mix reads them.
		deriveColors();
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	private void deriveColors()
	{
		// Striped rows shift the background 6% toward the foreground. White on black text gives
		// 255 − 255·0.06 = 239.7, rounded to (240,240,240); without striping both row kinds share
		// one background.
		alternateBackground = Platform2.usesRowStriping() ? mix(background, foreground, 0.06) : background;
		// Halfway between text and background: black on white gives 127.5, rounded to 128 per
		// channel.
		hintForeground = mix(foreground, background, 0.5);
		// Halfway between the selection colour and the background, so an unfocused selection looks
		// paler.
		inactiveSelectionBackground = mix(selectionBackground, background, 0.5);
	}

	private static Color mix(@NotNull Color color, @NotNull Color other, double ratio)
	{
		// Each channel moves from color toward other by ratio: 0 keeps color, 1 gives other. A new
		// Color is made on every call.
		return new Color((int)Math.round(color.getRed() + (other.getRed() - color.getRed()) * ratio),
		                 (int)Math.round(color.getGreen() + (other.getGreen() - color.getGreen()) * ratio),
		                 (int)Math.round(color.getBlue() + (other.getBlue() - color.getBlue()) * ratio));
	}

	@NotNull
	private static Color lookup(@NotNull ColorRegistry registry, @NotNull String key, @NotNull Color current)
	{
		// A null result keeps the current colour, so a key the registry lacks leaves the platform
		// or earlier colour in place.
		Color color = registry.getColorOrDefault(key, null, current);
		return color != null ? color : current;
	}

	// ColorScheme -----------------------------------------------------------------------------------------------------
	@Override
	public void applyTheme(@NotNull ColorRegistry registry)
	{
		// The base colours are looked up from the current values, so keys missing from this
		// registry keep earlier colours.
		background = lookup(registry, "table.background", background);
		foreground = lookup(registry, "table.foreground", foreground);
		selectionBackground = lookup(registry, "selection.background", selectionBackground);
		selectionForeground = lookup(registry, "selection.foreground", selectionForeground);
		// Derived colours are recomputed so they blend the newly applied base colours.
		deriveColors();
	}

	@Override
	public Color getBackground(boolean alternate)
	{
		return alternate ? alternateBackground : background;
	}

	@Override
	public Color getForeground(boolean alternate)
	{
		// alternate selects the blended hint colour here, not a striped-row colour.
		return alternate ? hintForeground : foreground;
	}

	@Override
	public Color getSelectionBackground(boolean focused)
	{
		return focused ? selectionBackground : inactiveSelectionBackground;
	}

	@Override
	public Color getSelectionForeground(boolean focused)
	{
		// An unfocused selection keeps the normal text colour on the paler inactive background.
		return focused ? selectionForeground : foreground;
	}
}
