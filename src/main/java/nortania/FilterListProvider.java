package nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The content of a filter list dialog (such as the action finder): yields the rows matching the typed filter and
	the command that runs a chosen row.

	@param	<R>	the receiver of the matching rows
*/
public abstract class FilterListProvider<R>
{
	// Constants -------------------------------------------------------------------------------------------------------
	/**	The colour of secondary text in the rows.	*/
	private static final ColorKey DIM_COLOR = new ColorKey("table.auxiliary.foreground");

	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private String filter = "";

	// Constructor -----------------------------------------------------------------------------------------------------
	protected FilterListProvider()
	{
	}

	/**	The title and the history of chosen commands are kept by the dialog that shows the provider.	*/
	protected FilterListProvider(@NotNull String title, @Nullable Object history)
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public static ColorKey getDimColor()
	{
		return DIM_COLOR;
	}

	/**	Passes the rows matching {@code filter} to {@code receiver}.	*/
	protected abstract void populate(@NotNull String filter, @NotNull R receiver);

	/**	The command that runs the chosen row, {@code null} if it only changes the search text.	*/
	@Nullable
	protected abstract Runnable createAction(@NotNull Object row, @NotNull TextField search);

	/**	The filter typed last.	*/
	public void setFilter(@NotNull String filter)
	{
		this.filter = filter;
	}

	@NotNull
	public String getFilter()
	{
		return filter;
	}

	/**	The text the search field starts with.	*/
	@NotNull
	public String getInitialFilter()
	{
		return filter;
	}

	/**	A key typed in the search field while {@code selected} is the selected row.	*/
	public void keyPressed(@NotNull Event event, @Nullable Object selected)
	{
	}

	/**	Paints {@code row} at {@code x, y} into {@code event.gc}; a {@link PaneContent} row paints its panes.	*/
	public void paint(@NotNull Object row, int x, int y, int width, int rowHeight, int pad, boolean selected, @NotNull Color foreground, @NotNull Color background, @NotNull Event event)
	{
		if (row instanceof PaneContent pane)
			layoutPanes(pane, x, y, width, pad, event);
	}

	/**
		Paints the main part of {@code pane} from the left of the row and its fixed part right-aligned, each run in its
		colour (the current foreground for none); the row is a line of text with {@code pad} above and below.
	*/
	protected void layoutPanes(@NotNull PaneContent pane, int x, int y, int width, int pad, @NotNull Event event)
	{
		final GC gc = event.gc;
		final int rowHeight = gc.getFontMetrics().getHeight() + 2 * pad;
		final Control control = (Control)event.widget;
		final Color foreground = gc.getForeground();

		final TextCellRenderer main = new TextCellRenderer();
		pane.layoutContent(main);
		final TextCellRenderer fixed = new TextCellRenderer();
		pane.layoutFixed(fixed::append);

		final int fixedWidth = gc.textExtent(fixed.getText()).x;
		drawRuns(fixed, x + width - fixedWidth, y, rowHeight, gc, control, foreground);
		gc.setClipping(x, y, Math.max(0, width - fixedWidth), rowHeight);
		drawRuns(main, x, y, rowHeight, gc, control, foreground);
		gc.setClipping((org.eclipse.swt.graphics.Rectangle)null);
		gc.setForeground(foreground);
	}

	private static void drawRuns(@NotNull TextCellRenderer renderer, int x, int y, int rowHeight, @NotNull GC gc, @NotNull Control control, @NotNull Color foreground)
	{
		final String text = renderer.getText();
		for (TextCellRenderer.Run run : renderer.getRuns())
		{
			final Color color = run.color() != null ? ColorRegistry2.find(run.color().getKey(), control) : null;
			gc.setForeground(color != null ? color : foreground);
			final String part = text.substring(run.start(), run.start() + run.length());
			final Point extent = gc.textExtent(part);
			gc.drawText(part, x, y + (rowHeight - extent.y) / 2, true);
			x += extent.x;
		}
	}

	/**	The dialog closes or the provider is replaced.	*/
	public void onDispose()
	{
	}
}
