package nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Paints a check box (a square, with a tick when checked) into a list row. */
public final class CheckboxPainter
{
	private CheckboxPainter()
	{
	}

	/**	The size of the box for the font of the GC.	*/
	public static int getWidth(@NotNull GC gc)
	{
		return gc.getFontMetrics().getAscent();
	}

	public static void paint(@NotNull GC gc, int x, int y, int rowHeight, @NotNull CheckState state, boolean enabled, @NotNull Color background, @NotNull Color foreground, @Nullable Color tick)
	{
		final int size = getWidth(gc);
		final int top = y + (rowHeight - size) / 2;
		gc.setForeground(enabled ? foreground : new Color(ColorUtil.blend(background, foreground, 0.5).getRGB()));
		gc.drawRectangle(x, top, size - 1, size - 1);
		if (state != CheckState.CHECKED)
			return;
		gc.setForeground(tick != null ? tick : gc.getForeground());
		gc.setLineWidth(2);
		gc.drawPolyline(new int[] {x + size / 5, top + size / 2, x + size * 2 / 5, top + size * 3 / 4, x + size * 4 / 5, top + size / 4});
		gc.setLineWidth(1);
	}
}
