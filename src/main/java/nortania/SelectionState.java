package nortania;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A saved view state of a virtual list: its items, selection, top row, anchor and focus item. Passed back to
	{@code setItems}, it restores the view if the items are still the same.
*/
public final class SelectionState
{
	// Fields ----------------------------------------------------------------------------------------------------------
	public List items;
	public final Set selected;
	public final int index;
	@Nullable
	public final Object anchor;
	@Nullable
	public final Object focus;

	// Constructor -----------------------------------------------------------------------------------------------------
	public SelectionState(@NotNull List items, @NotNull Set selected, int index, @Nullable Object anchor, @Nullable Object focus)
	{
		this.items = items;
		this.selected = selected;
		this.index = index;
		this.anchor = anchor;
		this.focus = focus;
	}

	// Accessing -------------------------------------------------------------------------------------------------------
	public void setItems(@NotNull List items)
	{
		this.items = items;
	}
}
