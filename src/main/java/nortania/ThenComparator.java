/*
 * Chains comparators so the second is consulted only when the first reports a tie. The
 * three-argument factory nests a second ThenComparator. Comparison therefore runs first, then
 * second, then third, and stops at the first nonzero result.
 */
package nortania;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"NullableProblems", "unchecked"})
public final class ThenComparator
	implements Comparator
{
	// -----------------------------------------------------------------------------------------------------------------
	public static Comparator of(@NotNull Comparator first, @NotNull Comparator second)
	{
		return new ThenComparator(first, second);
	}

	public static Comparator of(@NotNull Comparator first, @NotNull Comparator second, @NotNull Comparator third)
	{
		// Right-nested: of(a, b, c) is a, then (b then c), which gives the same ordering as (a
		// then b) then c.
		return new ThenComparator(first, new ThenComparator(second, third));
	}

	// Fields ----------------------------------------------------------------------------------------------------------
	private final Comparator first;
	private final Comparator second;

	// Constructor -----------------------------------------------------------------------------------------------------
	private ThenComparator(@NotNull Comparator _first, @NotNull Comparator _second)
	{
		first = _first;
		second = _second;
	}

	// Comparator ------------------------------------------------------------------------------------------------------
	@Override
	public int compare(Object object1, Object object2)
	{
		int comparison = first.compare(object1, object2);
		// Only a zero from the first comparator reaches the second. If the first compares by
		// length and the second alphabetically, "ab" and "cd" tie on length 2, and the second
		// returns a negative result.
		if (comparison==0)
			comparison = second.compare(object1, object2);
		return comparison;
	}
}
