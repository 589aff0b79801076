/*
 * Orders objects by a boolean key that subclasses pull from each one. A true key sorts before a
 * false key: compare with keys false and true returns 1.
 */
package nortania;

import java.util.Comparator;

public abstract class KeyComparator
	implements Comparator
{
	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Extracts the key value that should be compared.
	*/
	protected abstract boolean extractKey(Object aObject);

	// Comparator ------------------------------------------------------------------------------------------------------
	@SuppressWarnings("unchecked")
	@Override
	public final int compare(Object object1, Object object2)
	{
		// extractKey runs for both arguments on every comparison.
		return NaturalOrder.compareBooleans(extractKey(object1), extractKey(object2));
	}
}
