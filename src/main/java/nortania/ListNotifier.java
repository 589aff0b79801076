/*
 * Connects a batch notifier to one ObservableList. Its onChanged hook notifies the list's owner
 * first, then each registered listener. Every call goes through the list's notifyListener, so a
 * listener's exception is reported instead of thrown.
 */
package nortania;

import java.util.Collection;

@SuppressWarnings({"NonStaticInnerClassInSecureContext", "WaitWhileNotSynced"})
class ListNotifier
	extends BatchNotifier
{
	// Fields ----------------------------------------------------------------------------------------------------------
	final ObservableList owner;

	// Constructor -----------------------------------------------------------------------------------------------------
	ListNotifier(ObservableList list)
	{
		owner = list;
	}

	// Implementation --------------------------------------------------------------------------------------------------
	@Override
	protected void onChanged()
	{
		// The owner is null for lists built with the public constructors, and notifyListener skips
		// null.
		owner.notifyListener(owner.owner);

		for (ContentListener listener : (Collection<ContentListener>)owner.listeners)
			owner.notifyListener(listener);
	}
}
