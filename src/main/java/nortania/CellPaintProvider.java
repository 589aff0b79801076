package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Paints the cells of a table column, which draws them itself (SWT owner draw).
*/
public interface CellPaintProvider
{
	/**
		Fills the native item (text and image), for columns that do not draw themselves.
	*/
	void paintItem(@NotNull TableItem item, int columnIndex, @NotNull Object element);

	/**
		Paints the background of the cell of an SWT.EraseItem event.
	*/
	void paintBackground(@NotNull Event event, @NotNull Object element);

	/**
		Paints the content of the cell of an SWT.PaintItem event.
	*/
	void paintCell(@NotNull Event event, @NotNull Object element);

	/**
		Returns the tooltip for the point of the cell (relative to the table), or null.
	*/
	@Nullable
	String getToolTip(@NotNull Object element, @NotNull Point surfacePoint);

	/**
		Returns the image in front of the cell text, or null.
	*/
	@Nullable
	CellImage getImage(@NotNull Object element);
}
