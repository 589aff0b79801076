package nortania;

import java.util.function.BiConsumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Row tooltips for a control that paints rows itself. When the mouse hovers, the provider is asked for the row
	under it (with a text renderer to describe the cell) and calls {@link #setTooltip}. The tooltip is removed when
	the mouse leaves the row, and after the delay.
*/
public final class TooltipSupport
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Control control;
	private int delay = 5000;
	private int rowHeight = 1;
	@Nullable
	private BiConsumer<Point, CellRenderer> provider;
	private int shownRow = -1;
	private int generation;

	// Constructor -----------------------------------------------------------------------------------------------------
	public TooltipSupport(@NotNull Control control)
	{
		this.control = control;
		control.addListener(SWT.MouseHover, event -> show(new Point(event.x, event.y)));
		control.addListener(SWT.MouseMove, event -> {
			if (shownRow >= 0 && event.y / rowHeight != shownRow)
				setTooltip(null);
		});
		control.addListener(SWT.MouseExit, event -> setTooltip(null));
	}

	// Accessing -------------------------------------------------------------------------------------------------------
	/**
		Sets how long (ms) a tooltip stays.
	*/
	public void setDelay(int delay)
	{
		this.delay = delay;
	}

	public void setRowHeight(int rowHeight)
	{
		this.rowHeight = Math.max(1, rowHeight);
	}

	public void setProvider(@Nullable BiConsumer<Point, CellRenderer> provider)
	{
		this.provider = provider;
	}

	/**
		Shows the text as tooltip of the control, or removes it if null.
	*/
	public void setTooltip(@Nullable String text)
	{
		if (control.isDisposed())
			return;
		control.setToolTipText(text);
		if (text == null)
		{
			shownRow = -1;
			return;
		}
		int current = ++generation;
		control.getDisplay().timerExec(delay, () -> {
			if (current == generation)
				setTooltip(null);
		});
	}

	// Utility ---------------------------------------------------------------------------------------------------------
	private void show(@NotNull Point point)
	{
		if (provider == null)
			return;
		shownRow = point.y / rowHeight;
		provider.accept(point, new TextCellRenderer());
	}
}
