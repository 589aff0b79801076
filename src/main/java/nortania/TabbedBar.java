/*
 * A composite whose paint listener draws a 2-pixel strip across the top in the top background
 * colour and a 1-pixel line along the bottom in the border colour, each only while that colour is
 * set. The bar never disposes these colours.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A bar of tabs drawn by itself; the skinner sets its colours, which it paints as top strip and border. */
public class TabbedBar extends Composite
{
	private @Nullable Color hoverColor;
	private @Nullable Color borderColor;
	private @Nullable Color topBackground;
	private @Nullable Color selectionForeground;

	public TabbedBar(@NotNull Composite parent, int style)
	{
		super(parent, style);
		addListener(SWT.Paint, e -> {
			if (topBackground != null)
			{
				e.gc.setBackground(topBackground);
				// Reads the size at each paint, so the strip follows resizes.
				e.gc.fillRectangle(0, 0, getSize().x, 2);
			}
			if (borderColor != null)
			{
				e.gc.setForeground(borderColor);
				// y - 1 is the bottom pixel row inside the bar.
				e.gc.drawLine(0, getSize().y - 1, getSize().x, getSize().y - 1);
			}
		});
	}

	public void setHoverColor(@Nullable Color color)
	{
		// No redraw here, unlike the other setters: the paint listener never uses the hover
		// colour.
		hoverColor = color;
	}

	public void setBorderColor(@Nullable Color color)
	{
		borderColor = color;
		redraw();
	}

	public void setTopBackground(@Nullable Color color)
	{
		topBackground = color;
		redraw();
	}

	public void setSelectionForeground(@Nullable Color color)
	{
		selectionForeground = color;
		redraw();
	}

	public @Nullable Color getHoverColor()
	{
		return hoverColor;
	}

	public @Nullable Color getSelectionForeground()
	{
		return selectionForeground;
	}
}
