/*
 * A List backed by an ArrayList that reports content changes through a ListNotifier to an optional
 * owner and to registered ContentListeners. The indexed add, remove and set fire one change each
 * after changing the backing list. Bulk operations inherited from AbstractList loop over those
 * single-element methods. They are wrapped in beginBatch and endBatch on the notifier, with
 * endBatch in finally so it runs even when the operation throws.
 */
package nortania;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"NonStaticInnerClassInSecureContext", "ListenerNotifiedOutsideSynchronizedBlock",
	"ConstantConditions", "unchecked"})
public final class ObservableList
	extends AbstractList
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final List backing;
	// ListNotifier iterates this ArrayList directly. Adding or removing a listener from inside a
	// notification would make that iteration throw ConcurrentModificationException.
	final Collection listeners = new ArrayList();
	// Notified before the listeners. It may be null, which notifyListener ignores.
	final ContentListener owner;
	// Created while fields initialize, before the constructor body sets owner. ListNotifier only
	// stores this reference and reads owner and listeners later, when it notifies.
	private final BatchNotifier notifier = new ListNotifier(this);

	// Constructor -----------------------------------------------------------------------------------------------------
	/**
		Creates a new empty list with no owner.

		@see	#addListener(ContentListener)
	*/
	public ObservableList()
	{
		this(null, 0, null);
	}

	/**
		Creates a new list with no owner and with the specified initial elements.

		@see	#ObservableList()
	*/
	public ObservableList(Collection initialElements)
	{
		this(null, 0, initialElements);
	}

	/**
		Creates a new list with the specified owner and with the specified initial capacity and initial elements.

		@see	#addListener(ContentListener)
	*/
	private ObservableList(@Nullable ContentListener _owner, int capacity, @Nullable Collection initialElements)
	{
		owner = _owner;
		// Raises the capacity to the size of the initial elements, so 5 elements with capacity 0
		// presize the backing list to 5.
		if (initialElements!=null)
			capacity = Math.max(capacity, initialElements.size());
		backing = newBackingList(capacity);
		// Must come after backing is assigned, because the adds below write into it through
		// add(int, Object).
		if (initialElements!=null)
			addAll(initialElements);
	}

	// Backing List Overrides ------------------------------------------------------------------------------------------
	@SuppressWarnings("ProhibitedExceptionDeclared")
	@Override
	public void add(int index, Object element)
	{
		backing.add(index, element);
		fireChanged();
	}

	@Override
	public boolean add(Object object)
	{
		// AbstractList.add(Object) calls add(size(), object), so the change fires from the indexed
		// add.
		return super.add(object);
	}

	@Override
	public Object remove(int index)
	{
		Object removed = backing.remove(index);
		fireChanged();
		return removed;
	}

	@Override
	public boolean remove(Object object)
	{
		// The inherited remove finds the element with an iterator, whose remove calls remove(int)
		// here. A change fires only when a matching element exists.
		return super.remove(object);
	}

	@Override
	public Object get(int index)
	{
		return backing.get(index);
	}

	@Override
	public Object set(int index, Object element)
	{
		Object replaced = backing.set(index, element);
		fireChanged();
		return replaced;
	}

	@Override
	public int size()
	{
		return backing.size();
	}

	// Collection Overrides --------------------------------------------------------------------------------------------
	@Override
	public boolean addAll(Collection collection)
	{
		notifier.beginBatch();
		try
		{
			// The inherited addAll adds one element at a time through add(int, Object), so each
			// element fires a change inside the batch.
			return super.addAll(collection);
		}
		finally
		{
			notifier.endBatch();
		}
	}

	@Override
	public boolean addAll(int index, Collection collection)
	{
		notifier.beginBatch();
		try
		{
			return super.addAll(index, collection);
		}
		finally
		{
			notifier.endBatch();
		}
	}

	@Override
	public boolean removeAll(Collection collection)
	{
		notifier.beginBatch();
		try
		{
			return super.removeAll(collection);
		}
		finally
		{
			notifier.endBatch();
		}
	}

	@Override
	protected void removeRange(int fromIndex, int toIndex)
	{
		notifier.beginBatch();
		try
		{
			// AbstractList.removeRange removes element by element through a list iterator, so each
			// removal fires through remove(int).
			super.removeRange(fromIndex, toIndex);
		}
		finally
		{
			notifier.endBatch();
		}
	}

	@Override
	public boolean retainAll(Collection collection)
	{
		notifier.beginBatch();
		try
		{
			return super.retainAll(collection);
		}
		finally
		{
			notifier.endBatch();
		}
	}

	// New Behaviour ---------------------------------------------------------------------------------------------------
	public void addListener(@NotNull ContentListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(@NotNull ContentListener listener)
	{
		listeners.remove(listener);
	}

	public BatchNotifier getNotifier()
	{
		return notifier;
	}

	public void fireChanged()
	{
		// Single-element mutations and refresh all arrive here, and the notifier decides when
		// onChanged runs.
		notifier.notifyChanged();
	}

	// Implementation --------------------------------------------------------------------------------------------------
	/**
		Returns the list used as a backing list, presized when a positive capacity is given.
	*/
	private List newBackingList(int capacity)
	{
		// A non-positive capacity uses the default constructor, because ArrayList(int) rejects
		// negative values.
		return (capacity<=0) ? new ArrayList() : new ArrayList(capacity);
	}

	final void notifyListener(ContentListener listener)
	{
		if (listener!=null)
		{
			try
			{
				listener.contentChanged();
			}
			catch (Exception e)
			{
				Check.reportException(e); // Prevent exceptions in a listener from reaching the caller.
			}
		}
	}

	/**	Same as {@link #fireChanged()}.	*/
	public void refresh()
	{
		fireChanged();
	}
}
