/*
 * A set that passes add, remove, iteration and size to one backing set, chosen once at
 * construction: an identity-keyed map view for IDENTITY, otherwise a HashSet.
 */
package nortania;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**	A set whose elements are compared by identity or by equals, as its {@link Equality} says.	*/
public final class IdentitySet<E> extends AbstractSet<E>
{
	private final Set<E> elements;

	public IdentitySet(@NotNull Equality equality)
	{
		// With IDENTITY, two equal but distinct objects are both kept; any other Equality value
		// falls back to equals and hashCode.
		elements = equality == Equality.IDENTITY ? Collections.newSetFromMap(new IdentityHashMap<>()) : new HashSet<>();
	}

	@Override
	public boolean add(E element)
	{
		return elements.add(element);
	}

	@Override
	public boolean remove(Object element)
	{
		return elements.remove(element);
	}

	@Override
	public Iterator<E> iterator()
	{
		return elements.iterator();
	}

	@Override
	public int size()
	{
		return elements.size();
	}
}
