package nortania;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
	The default font of the display and the sizes derived from it: the margins around window content and the line
	height.
*/
public final class FontSet
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static FontSet current;

	private final Display display;

	// Constructor -----------------------------------------------------------------------------------------------------
	private FontSet(@NotNull Display display)
	{
		this.display = display;
	}

	// Static ----------------------------------------------------------------------------------------------------------
	/**
		Returns the font set of the current (or default) display.
	*/
	@NotNull
	public static synchronized FontSet current()
	{
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		if (current == null || current.display != display)
			current = new FontSet(display);
		return current;
	}

	@NotNull
	public static FontSet getInstance()
	{
		return current();
	}

	@NotNull
	public static FontSet getDefault()
	{
		return current();
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public Font getFont()
	{
		return display.getSystemFont();
	}

	/**
		Returns the height of the default font in points.
	*/
	public int lineHeight()
	{
		return getFont().getFontData()[0].getHeight();
	}

	/**
		Returns the margins around content in the control: one and a half average characters to the sides, two
		thirds of a line above and below, measured with the control's font.
	*/
	@NotNull
	public Margins computeMargins(@NotNull Control control)
	{
		GC gc = new GC(control);
		try
		{
			int charWidth = (int)Math.round(gc.getFontMetrics().getAverageCharacterWidth());
			int lineHeight = gc.getFontMetrics().getHeight();
			int horizontal = charWidth * 3 / 2;
			int vertical = lineHeight * 2 / 3;
			return new Margins(horizontal, vertical, horizontal, vertical);
		}
		finally
		{
			gc.dispose();
		}
	}

	@NotNull
	public Margins margins(@NotNull Control control)
	{
		return computeMargins(control);
	}

	@NotNull
	public Margins marginsFor(@NotNull Control control)
	{
		return computeMargins(control);
	}

	@NotNull
	public Margins getMargins(@NotNull Control control)
	{
		return computeMargins(control);
	}
}
