package nortania;

import java.util.AbstractList;

import org.jetbrains.annotations.NotNull;

/**
	A list view of an {@link ObservableList} whose changes reach the list's listeners; with {@link #getNotifier()}
	several changes can be batched into one notification.
*/
public final class NotifyingList extends AbstractList<Object>
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final ObservableList list;

	// Constructor -----------------------------------------------------------------------------------------------------
	public NotifyingList(@NotNull ObservableList list)
	{
		this.list = list;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	The notifier of the underlying list: beginBatch()/endBatch() bracket changes notified once.	*/
	public @NotNull BatchNotifier getNotifier()
	{
		return list.getNotifier();
	}

	public @NotNull ObservableList getList()
	{
		return list;
	}

	@Override
	public Object get(int index)
	{
		return list.get(index);
	}

	@Override
	public int size()
	{
		return list.size();
	}

	@Override
	public Object set(int index, Object element)
	{
		return list.set(index, element);
	}

	@Override
	public void add(int index, Object element)
	{
		list.add(index, element);
	}

	@Override
	public Object remove(int index)
	{
		return list.remove(index);
	}
}
