package nortania;

import java.util.Comparator;

/**
	Orders objects by a long key that subclasses extract, smaller keys first.
*/
public abstract class LongKeyComparator
	implements Comparator
{
	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Extracts the key value that should be compared.
	*/
	protected abstract long getKey(Object item);

	// Comparator ------------------------------------------------------------------------------------------------------
	@Override
	public final int compare(Object object1, Object object2)
	{
		return NaturalOrder.compareLongs(getKey(object1), getKey(object2));
	}
}
