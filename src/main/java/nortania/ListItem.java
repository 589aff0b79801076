package nortania;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The selection of a list view, as list actions see it.
*/
public interface ListItem
{
	/**
		Returns the selected items in list order.
	*/
	@NotNull
	List getSelectedItems();

	/**
		Returns the item with the keyboard focus, or null.
	*/
	@Nullable
	Object getFocusedItem();

	default int getSelectionCount()
	{
		return getSelectedItems().size();
	}

	@NotNull
	default Set getSelectedItemSet()
	{
		return new LinkedHashSet(getSelectedItems());
	}

	/**
		Returns the selected item if exactly one is selected, else null.
	*/
	@Nullable
	default Object getValue()
	{
		List selected = getSelectedItems();
		return selected.size() == 1 ? selected.getFirst() : null;
	}
}
