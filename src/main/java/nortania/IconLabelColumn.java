/*
 * A table column that shows each row object's label with an optional status icon and sorts rows by
 * label. Subclasses supply the icon through getStatusIcon and the label through the function given
 * at construction. getLabel casts the element to T and turns a null label into an empty string.
 * Rendering, sorting and the cell image all go through these two sources, so callers must pass
 * only objects of type T.
 */
package nortania;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A sortable "Name" column of row objects of type T: a status icon followed by the label.
*/
public abstract class IconLabelColumn<T>
	extends AbstractTableColumn
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final Function<T, String> labelFunction;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected IconLabelColumn(@NotNull Function<T, String> labelFunction)
	{
		// With only a label function, the title defaults to "Name".
		this("Name", labelFunction);
	}

	protected IconLabelColumn(@NotNull String title, @NotNull Function<T, String> labelFunction)
	{
		super(title);
		this.labelFunction = labelFunction;
	}

	// Hooks -----------------------------------------------------------------------------------------------------------
	/**
		Returns the icon that shows the state of the row object, or null.
	*/
	@Nullable
	public abstract SizedPainter getStatusIcon(@NotNull T element);

	// Accessing -------------------------------------------------------------------------------------------------------
	@NotNull
	@SuppressWarnings("unchecked")
	public String getLabel(@NotNull Object element)
	{
		String label = labelFunction.apply((T)element);
		// A null label shows as an empty cell and sorts like an empty string.
		return label != null ? label : "";
	}

	// AbstractTableColumn ---------------------------------------------------------------------------------------------
	@Override
	protected void renderCell(@NotNull Object element, @NotNull CellRenderer renderer)
	{
		renderer.setText(getLabel(element));
	}

	@Nullable
	@Override
	@SuppressWarnings("unchecked")
	public CellImage getImage(@NotNull Object element)
	{
		SizedPainter icon = getStatusIcon((T)element);
		// No icon from the hook means no cell image at all.
		return icon != null ? new CellImage(icon) : null;
	}

	@Override
	public boolean isSortable()
	{
		return true;
	}

	@Override
	public int compareValues(@NotNull Object element1, @NotNull Object element2, boolean reversed)
	{
		// The labels are compared in natural order, and the reversed flag goes to
		// NaturalOrder.applyDirection instead of the arguments being swapped.
		return NaturalOrder.applyDirection(NaturalOrder.compareNatural(getLabel(element1), getLabel(element2)), reversed);
	}
}
