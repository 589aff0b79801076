/*
 * Adapts an Enumeration to Iterator by forwarding hasNext and next. remove keeps Iterator's
 * default, which throws UnsupportedOperationException.
 */
package nortania;

import java.util.Enumeration;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**	An {@link Iterator} over an {@link Enumeration}.	*/
public final class EnumerationIterator<T> implements Iterator<T>
{
	private final Enumeration<? extends T> enumeration;

	public EnumerationIterator(@NotNull Enumeration<? extends T> enumeration)
	{
		this.enumeration = enumeration;
	}

	@Override
	public boolean hasNext()
	{
		return enumeration.hasMoreElements();
	}

	@Override
	public T next()
	{
		return enumeration.nextElement();
	}
}
