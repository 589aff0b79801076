/*
 * Defines a text column over rows of type T and turns it into a table column. Subclasses supply
 * the cell text and the ordering of two rows; asColumn wraps them in an anonymous label column
 * that casts each untyped row back to T and forwards the label, sortability and comparison to this
 * object. Overriding isSortable here therefore also decides whether the table column sorts.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	A text column of row objects of type T; {@link #asColumn()} is its table column.	*/
public abstract class NodeColumn<T>
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final String title;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected NodeColumn(@NotNull String title)
	{
		this.title = title;
	}

	// Hooks -----------------------------------------------------------------------------------------------------------
	@Nullable
	public abstract String getText(@NotNull T item);

	public abstract int compare(@NotNull T a, @NotNull T b, boolean reversed);

	protected boolean isVisibleByDefault()
	{
		return true;
	}

	public boolean isSortable()
	{
		return true;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public String getTitle()
	{
		return title;
	}

	/**	The column for a table view.	*/
	@NotNull
	@SuppressWarnings("unchecked")
	public AbstractTableColumn asColumn()
	{
		// Each call creates a new column object; it holds no copy of the hooks' results and asks
		// this object again for every label and comparison.
		return new AbstractLabelColumn(title)
		{
			@Override
			protected String getLabel(@NotNull Object element)
			{
				return getText((T)element);
			}

			@Override
			public boolean isSortable()
			{
				// Qualified with NodeColumn.this because a plain isSortable() here would call the
				// anonymous column's own method and recurse forever.
				return NodeColumn.this.isSortable();
			}

			@Override
			public int compareValues(@NotNull Object a, @NotNull Object b, boolean reversed)
			{
				return compare((T)a, (T)b, reversed);
			}
		};
	}
}
