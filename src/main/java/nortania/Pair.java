/*
 * Immutable holder for two values that are both expected to be non-null. Equality compares both
 * components with Objects.equals, and hashing XORs their hash codes.
 */
package nortania;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Pair<A, B>
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	The first component.	*/
	public final A first;

	/**	The second component.	*/
	public final B second;

	// Constructor -----------------------------------------------------------------------------------------------------
	public Pair(@NotNull A _a, @NotNull B _b)
	{
		first = _a;
		second = _b;
	}

	// Super -----------------------------------------------------------------------------------------------------------
	@Override
	public int hashCode()
	{
		// Throws NullPointerException if either component is null, because hashCode is called on
		// both directly.
		return first.hashCode() ^ second.hashCode();
	}

	@Override
	public boolean equals(@Nullable Object anotherObject)
	{
		boolean equal = false;

		// Only an exact Pair matches, so a NullablePair with the same components is not equal.
		if ((anotherObject!=null) && (anotherObject.getClass()==Pair.class))
		{
			Pair another = (Pair)anotherObject;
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
