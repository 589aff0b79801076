/*
 * Base for columns whose cell is the single text getText gives. Rendering appends that text, with
 * null shown as empty. Sorting compares the texts in natural order, flipped when reversed.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/** A table column with a title that shows an item's text, plus details a subclass appends. */
public abstract class NamedColumn extends AbstractTableColumn
{
	protected NamedColumn(@NotNull String title)
	{
		super(title);
	}

	@Override
	public abstract String getText(@NotNull Object o);

	protected void appendKeyDetails(@NotNull Object o, @NotNull CellRenderer renderer)
	{
		final String text = getText(o);
		renderer.append(text == null ? "" : text);
	}

	@Override
	public int compareValues(@NotNull Object o1, @NotNull Object o2, boolean reversed)
	{
		// String.valueOf turns a null text into the word "null", so such rows sort as that word.
		return CompareUtil.applyDirection(CompareUtil.compareNatural(String.valueOf(getText(o1)), String.valueOf(getText(o2))), reversed);
	}

	@Override
	protected void renderCell(@NotNull Object element, @NotNull CellRenderer renderer)
	{
		appendKeyDetails(element, renderer);
	}
}
