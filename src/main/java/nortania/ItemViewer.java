package nortania;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Connects a table to its model: selection, the enabling filter, and the item action on double-click or Enter. */
public final class ItemViewer implements ListItem, ItemSource
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final TableView table;
	private final ItemAccessor accessor;
	private @Nullable ItemFilter filter;
	private @Nullable Runnable itemListener;
	private @Nullable Runnable selectionCallback;

	// Constructor -----------------------------------------------------------------------------------------------------
	public ItemViewer(@NotNull TableView table, @NotNull ItemAccessor accessor)
	{
		this.table = table;
		this.accessor = accessor;
		table.getTable().addListener(SWT.DefaultSelection, e -> executeAction());
		table.addSelectionListener(() -> {
			if (selectionCallback != null)
				selectionCallback.run();
		});
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Runs the model's action on the focused item if the filter allows it, then refreshes the table.	*/
	public void executeAction()
	{
		final Object item = getFocusedItem();
		if (item == null || (filter != null && !filter.accepts(this)))
			return;
		accessor.executeAction(item, () -> {
			accessor.getProperties().fireChanged();
			table.refresh();
			if (itemListener != null)
				itemListener.run();
		});
	}

	public @NotNull ItemAccessor getAccessor()
	{
		return accessor;
	}

	public void setFilter(@Nullable ItemFilter filter)
	{
		this.filter = filter;
	}

	/**	Sets what runs after an item was changed by its action.	*/
	public void setItemListener(@Nullable Runnable listener)
	{
		itemListener = listener;
	}

	public void setSelectionCallback(@Nullable Runnable callback)
	{
		selectionCallback = callback;
	}

	public void configure(@NotNull ControlVisitor visitor)
	{
		visitor.visit(table.getTable());
	}

	@Override
	public @NotNull ListItem getSelection()
	{
		return this;
	}

	@Override
	public @NotNull List getSelectedItems()
	{
		return table.getSelection();
	}

	@Override
	public @Nullable Object getFocusedItem()
	{
		return table.getSelectedItem();
	}

	@Override
	public Set getItems()
	{
		return new LinkedHashSet(table.getItems());
	}

	@Override
	public String getName(AbstractAction item)
	{
		return item.getLabel();
	}
}
