/*
 * Adapts objects that implement Comparable to the raw Comparator interface. Nulls are handled by
 * NaturalOrder, so null sorts after any non-null value.
 */
package nortania;

import java.util.Comparator;

/**
	A comparator that compares instances that implement {@link Comparable}.
*/
@SuppressWarnings({"unchecked"})
public final class ComparableComparator
	implements Comparator
{
	// Comparator ------------------------------------------------------------------------------------------------------
	public int compareComparables(Comparable comparable1, Comparable comparable2)
	{
		return NaturalOrder.compareNullableComparables(comparable1, comparable2);
	}

	@Override
	public int compare(Object object1, Object object2)
	{
		// Either argument that is non-null and not Comparable throws ClassCastException here.
		return compareComparables((Comparable)object1, (Comparable)object2);
	}
}
