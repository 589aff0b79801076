package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Decides which selected list items the list's actions may work on (e.g. only editable properties), and holds the
	access to the list's items. {@link #ALL} lets every item through.
*/
public class ItemFilter
{
	// Constants -------------------------------------------------------------------------------------------------------
	/**	Lets every item through.	*/
	public static final ItemFilter ALL = new ItemFilter(null, null);

	// Fields ----------------------------------------------------------------------------------------------------------
	@Nullable
	private final ListItem selection;
	@Nullable
	private final ItemSource access;

	// Constructor -----------------------------------------------------------------------------------------------------
	/**
		@param	selection
				The selection of the list.
		@param	access
				The items of the list.
	*/
	public ItemFilter(@Nullable ListItem selection, @Nullable ItemSource access)
	{
		this.selection = selection;
		this.access = access;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Whether the selection may be changed: by default, if anything is selected.	*/
	protected boolean isEditable(@NotNull ListItem item)
	{
		return item.getSelectionCount() > 0;
	}

	/**	Whether actions are enabled for the context {@code o}: for a selection, if it is editable.	*/
	protected boolean isEnabledFor(@NotNull Object o)
	{
		return !(o instanceof ListItem item) || isEditable(item);
	}

	/**	Public entry to {@link #isEnabledFor(Object)}.	*/
	public final boolean accepts(@NotNull Object o)
	{
		return isEnabledFor(o);
	}

	@Nullable
	public ListItem getSelection()
	{
		return selection;
	}

	@Nullable
	public ItemSource getAccess()
	{
		return access;
	}
}
