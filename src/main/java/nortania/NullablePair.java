/*
 * Immutable holder of two values whose second one may be null. Equality and hashing cover both
 * components, and a null second hashes as 0.
 */
package nortania;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NullablePair<A, B>
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	The first component.	*/
	public final @NotNull A first;

	/**	The second component.	*/
	public final @Nullable B second;

	// Constructor -----------------------------------------------------------------------------------------------------
	public NullablePair(@NotNull A _a, @Nullable B _b)
	{
		first = _a;
		second = _b;
	}

	// Super -----------------------------------------------------------------------------------------------------------
	@Override
	public int hashCode()
	{
		// Calls hashCode on first directly, so it relies on first being non-null.
		return first.hashCode() ^ ((second!=null) ? second.hashCode() : 0);
	}

	@Override
	public boolean equals(@Nullable Object anotherObject)
	{
		boolean equal = false;

		// Only an exact NullablePair matches, so a Pair holding the same values is never equal to
		// one.
		if ((anotherObject!=null) && (anotherObject.getClass()==NullablePair.class))
		{
			NullablePair<?, ?> another = (NullablePair<?, ?>)anotherObject;
			// Objects.equals covers a null second on either side: (x, null) equals (x, null) but
			// not (x, y).
			equal = Objects.equals(first, another.first) && Objects.equals(second, another.second);
		}

		return equal;
	}

	@Override
	public String toString()
	{
		return "("+first+','+second+')';
	}
}
