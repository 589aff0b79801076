/*
 * Extends the SWT tab folder with an optional one-pixel border colour and a stored hover colour;
 * each setter redraws so a change shows at once.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A tab folder with a themed border colour and a hover colour for its tab renderer. */
public class StyledTabFolder extends CTabFolder
{
	private @Nullable Color hoverColor;
	private @Nullable Color borderColor;

	public StyledTabFolder(@NotNull Composite parent, int style)
	{
		super(parent, style);
		addListener(SWT.Paint, e -> {
			if (borderColor != null)
			{
				e.gc.setForeground(borderColor);
				// Width and height less one keep the outline inside the control, since
				// drawRectangle covers one pixel beyond them: a 200x30 folder is outlined from 0,0
				// to 199,29.
				e.gc.drawRectangle(0, 0, getSize().x - 1, getSize().y - 1);
			}
		});
	}

	public void setHoverColor(@Nullable Color color)
	{
		hoverColor = color;
		redraw();
	}

	public void setBorderColor(@Nullable Color color)
	{
		borderColor = color;
		redraw();
	}

	public @Nullable Color getHoverColor()
	{
		return hoverColor;
	}
}
