package nortania;

import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Paints the cells of an {@link AbstractTableColumn} in a table that draws its items itself: the column renders the
	cell into a {@link TextCellRenderer}, the helper draws the background, the image and the styled text runs, and
	remembers which cells were cut off, for their tooltips.
*/
public final class ColumnCellHelper
{
	// Constants -------------------------------------------------------------------------------------------------------
	private static final int GAP = 3;

	// Fields ----------------------------------------------------------------------------------------------------------
	private final AbstractTableColumn column;
	/**	The full text of cells that were painted cut off, by row element.	*/
	private final Map<Object, String> truncated = new WeakHashMap<>();
	@Nullable
	private ColumnSorter sorter;

	// Constructor -----------------------------------------------------------------------------------------------------
	public ColumnCellHelper(@NotNull AbstractTableColumn column)
	{
		this.column = column;
	}

	// Accessing -------------------------------------------------------------------------------------------------------
	public void setSorter(@Nullable ColumnSorter sorter)
	{
		this.sorter = sorter;
	}

	/**
		Forgets everything about the table the column was attached to.
	*/
	public void reset()
	{
		truncated.clear();
		sorter = null;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Returns the full text of the cell if it was painted cut off, else null.
	*/
	@Nullable
	public String getToolTip(@NotNull Object element, @NotNull Point surfacePoint)
	{
		return truncated.get(element);
	}

	/**
		Fills the cell with the background the column asks for; selected rows keep the selection background.
	*/
	public void paintBackground(@NotNull Event event, @NotNull Object element)
	{
		if ((event.detail & SWT.SELECTED) != 0)
			return;
		TextCellRenderer renderer = render(event, element);
		if (renderer.getBackground() != null)
		{
			GC gc = event.gc;
			Color old = gc.getBackground();
			gc.setBackground(new Color(renderer.getBackground()));
			gc.fillRectangle(event.x, event.y, event.width, event.height);
			gc.setBackground(old);
		}
	}

	/**
		Draws the image and the text runs of the cell into the bounds of the paint event.
	*/
	public void paintCell(@NotNull Event event, @NotNull Object element)
	{
		boolean selected = (event.detail & SWT.SELECTED) != 0;
		TextCellRenderer renderer = render(event, element);
		GC gc = event.gc;
		Control control = (Control)event.widget;
		int x = event.x + GAP;
		CellImage image = column.getImage(element);
		if (image != null)
		{
			image.painter().paintCentered(x, event.y, event.height, gc);
			x += image.painter().getWidth() + GAP;
		}

		Color foreground = gc.getForeground();
		Font font = gc.getFont();
		String text = renderer.getText();
		int right = event.x + cellWidth(event);
		for (TextCellRenderer.Run run : renderer.getRuns())
		{
			Color color = selected || run.color() == null ? foreground : colorOf(run.color(), control, foreground);
			gc.setForeground(color);
			gc.setFont(run.fontStyle() == SWT.NORMAL ? font : styled(control, font, run.fontStyle()));
			String part = text.substring(run.start(), run.start() + run.length());
			Point extent = gc.textExtent(part, SWT.DRAW_TAB);
			gc.drawText(part, x, event.y + (event.height - extent.y) / 2, SWT.DRAW_TAB | SWT.DRAW_TRANSPARENT);	// one line: a line break in a file name stays in its row
			x += extent.x;
		}
		gc.setForeground(foreground);
		gc.setFont(font);

		if (x > right)
			truncated.put(element, text);
		else
			truncated.remove(element);
	}

	// Utility ---------------------------------------------------------------------------------------------------------
	@NotNull
	private TextCellRenderer render(@NotNull Event event, @NotNull Object element)
	{
		TextCellRenderer renderer = new TextCellRenderer();
		column.renderWithState(element, (event.detail & SWT.SELECTED) != 0, renderer);
		return renderer;
	}

	private static int cellWidth(@NotNull Event event)
	{
		if (event.item instanceof org.eclipse.swt.widgets.TableItem item)
			return item.getBounds(event.index).width;
		return event.width;
	}

	@NotNull
	private static Color colorOf(@NotNull ColorKey key, @NotNull Control control, @NotNull Color fallback)
	{
		Color color = ColorRegistry2.find(key.getKey(), control);
		return color != null ? color : fallback;
	}

	/**
		Returns the font in the given style, kept (and disposed) with the control.
	*/
	@NotNull
	private static Font styled(@NotNull Control control, @NotNull Font font, int style)
	{
		String dataKey = "nortania.cellFont." + style;
		Font result = (Font)control.getData(dataKey);
		if (result == null)
		{
			org.eclipse.swt.graphics.FontData[] data = font.getFontData();
			for (org.eclipse.swt.graphics.FontData fontData : data)
				fontData.setStyle(style);
			Font created = new Font(control.getDisplay(), data);
			control.setData(dataKey, created);
			control.addListener(SWT.Dispose, e -> created.dispose());
			result = created;
		}
		return result;
	}
}
