package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The items and the selection of a {@link VirtualListView}. The selection has an anchor (where a shift-range starts)
	and a focus item (the keyboard lead). Items are distinct. The navigation methods return whether the view should
	scroll to the selection.
*/
public final class ItemListModel
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private List items = Collections.emptyList();
	private final Map<Object, Integer> indexes = new HashMap<>();
	/**	Never modified, replaced on every change, so it may be handed out as a snapshot.	*/
	private Set selection = Collections.emptySet();
	@Nullable
	private Object anchor;
	@Nullable
	private Object focus;
	private long itemsVersion;
	/**	The item that was already selected when pressed without modifiers; selected alone on release.	*/
	@Nullable
	private Object pendingItem;

	// Items -----------------------------------------------------------------------------------------------------------
	public void setItems(@NotNull List newItems)
	{
		items = Collections.unmodifiableList(new ArrayList(newItems));
		indexes.clear();
		for (int i = 0; i < items.size(); i++)
			indexes.put(items.get(i), i);
		itemsVersion++;
		pendingItem = null;
	}

	/**
		Returns the current items (unmodifiable).
	*/
	public List getItems()
	{
		return items;
	}

	/**
		Returns a modifiable copy of the items.
	*/
	public List getItemSnapshot()
	{
		return new ArrayList(items);
	}

	public int getCount()
	{
		return items.size();
	}

	@Nullable
	public Object getItem(int index)
	{
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	public int indexOf(@Nullable Object item)
	{
		Integer index = item != null ? indexes.get(item) : null;
		return index != null ? index : -1;
	}

	/**
		Returns a number that changes whenever the items are set.
	*/
	public long getItemsVersion()
	{
		return itemsVersion;
	}

	// Selection -------------------------------------------------------------------------------------------------------
	/**
		Returns the selected items in list order (an unmodifiable snapshot).
	*/
	public Set getSelection()
	{
		return selection;
	}

	/**
		Returns a value that equals an earlier one exactly if the selection is the same.
	*/
	public Set getSelectionKey()
	{
		return selection;
	}

	public int getSelectionCount()
	{
		return selection.size();
	}

	public void setSelection(@NotNull Collection newSelection)
	{
		LinkedHashSet ordered = new LinkedHashSet();
		for (Object item : items)
		{
			if (newSelection.contains(item))
				ordered.add(item);
		}
		selection = Collections.unmodifiableSet(ordered);
	}

	/**
		Returns the selected item: the only one, else the anchor if selected, else the first; null if none.
	*/
	@Nullable
	public Object getSelectedItem()
	{
		if (selection.isEmpty())
			return null;
		if (anchor != null && selection.contains(anchor))
			return anchor;
		return selection.iterator().next();
	}

	/**	The view's anchor is the keyboard lead: it scrolls to it and marks it.	*/
	@Nullable
	public Object getAnchor()
	{
		return focus;
	}

	/**	The view's focus is where a shift-range starts.	*/
	@Nullable
	public Object getFocus()
	{
		return anchor;
	}

	public void setAnchorAndFocus(@Nullable Object lead, @Nullable Object start)
	{
		this.anchor = start;
		this.focus = lead;
	}

	/**
		Makes anchor and focus point at existing items (the first selected one, or the first item). Returns whether
		the anchor had to be moved.
	*/
	public boolean fixSelection()
	{
		boolean changed = false;
		if (indexOf(anchor) < 0)
		{
			anchor = selection.isEmpty() ? getItem(0) : selection.iterator().next();
			changed = true;
		}
		if (indexOf(focus) < 0)
			focus = anchor;
		return changed;
	}

	/**
		Drops selected items that are no longer in the list and fixes anchor and focus.
	*/
	public void normalize()
	{
		setSelection(selection);
		fixSelection();
	}

	// Keyboard --------------------------------------------------------------------------------------------------------
	/**
		Moves the focus by delta rows: with shift the range from the anchor is selected, with ctrl only the focus
		moves, otherwise the new focus item alone is selected.
	*/
	public boolean moveFocus(int delta, boolean ctrl, boolean shift)
	{
		if (items.isEmpty())
			return false;
		int current = indexOf(focus);
		int target = current < 0 ? (delta > 0 ? 0 : items.size() - 1) : Math.clamp((long)current + delta, 0, items.size() - 1);
		return moveFocusTo(target, ctrl, shift);
	}

	public boolean moveToFirst(boolean ctrl, boolean shift)
	{
		return !items.isEmpty() && moveFocusTo(0, ctrl, shift);
	}

	public boolean moveToLast(boolean ctrl, boolean shift)
	{
		return !items.isEmpty() && moveFocusTo(items.size() - 1, ctrl, shift);
	}

	/**
		Space: with ctrl toggles the focus item's selection, with shift selects the range from the anchor to it.
	*/
	public boolean toggleFocused(boolean ctrl, boolean shift)
	{
		int index = indexOf(focus);
		if (index < 0)
			return false;
		if (shift)
			selectRange(index, ctrl);
		else
		{
			toggle(focus);
			anchor = focus;
		}
		return true;
	}

	private boolean moveFocusTo(int index, boolean ctrl, boolean shift)
	{
		Object item = items.get(index);
		if (shift)
		{
			if (anchor == null)
				anchor = item;
			focus = item;
			selectRange(index, ctrl);
		}
		else if (ctrl)
			focus = item;
		else
		{
			anchor = focus = item;
			setSelection(Collections.singleton(item));
		}
		return true;
	}

	// Mouse -----------------------------------------------------------------------------------------------------------
	/**
		A press on the row: shift selects the range from the anchor, ctrl toggles the row, a plain press selects the
		row alone, unless it is already selected (then that is left to the release, so a multi-selection can be
		dragged).
	*/
	public boolean mouseDown(int index, boolean ctrl, boolean shift)
	{
		Object item = getItem(index);
		pendingItem = null;
		if (item == null)
			return false;
		focus = item;
		if (shift)
		{
			if (anchor == null)
				anchor = item;
			selectRange(index, ctrl);
		}
		else if (ctrl)
		{
			anchor = item;
			toggle(item);
		}
		else
		{
			anchor = item;
			if (selection.contains(item))
				pendingItem = item;
			else
				setSelection(Collections.singleton(item));
		}
		return false;
	}

	/**
		A release on the row: completes a plain press on an already selected row by selecting it alone.
	*/
	public boolean mouseUp(int index, boolean ctrl, boolean shift)
	{
		Object item = getItem(index);
		if (item != null && item == pendingItem && !ctrl && !shift)
			setSelection(Collections.singleton(item));
		pendingItem = null;
		return false;
	}

	/**
		A context-menu click on the row: an unselected row becomes the only selected one, or extends the selection as
		a shift- or ctrl-press would. Returns whether the selection changed.
	*/
	public boolean selectForMenu(int index, boolean shift, boolean ctrl)
	{
		Object item = getItem(index);
		if (item == null || selection.contains(item))
			return false;
		if (shift || ctrl)
			mouseDown(index, ctrl, shift);
		else
		{
			anchor = focus = item;
			setSelection(Collections.singleton(item));
		}
		return true;
	}

	// Utility ---------------------------------------------------------------------------------------------------------
	private void toggle(@NotNull Object item)
	{
		LinkedHashSet newSelection = new LinkedHashSet(selection);
		if (!newSelection.remove(item))
			newSelection.add(item);
		setSelection(newSelection);
	}

	/**
		Selects the rows between the anchor and the index, added to the selection if {@code add}.
	*/
	private void selectRange(int index, boolean add)
	{
		int anchorIndex = Math.max(0, indexOf(anchor));
		LinkedHashSet newSelection = add ? new LinkedHashSet(selection) : new LinkedHashSet();
		newSelection.addAll(items.subList(Math.min(anchorIndex, index), Math.max(anchorIndex, index) + 1));
		setSelection(newSelection);
	}
}
