package nortania;

import org.jetbrains.annotations.Nullable;

/**
	The comparison helpers of {@link NaturalOrder} under the name the table columns use, plus null-safe string order.
*/
public final class CompareUtil
	extends NaturalOrder
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private CompareUtil()
	{
	}

	// Static Methods --------------------------------------------------------------------------------------------------
	/**
		Compares two strings in natural order ignoring case (ties broken by case); {@code null} sorts last.
	*/
	public static int compareStrings(@Nullable String a, @Nullable String b)
	{
		if (a==null || b==null)
			return compareNullity(a, b);
		final int cmp = compareNatural(a, b);
		return (cmp!=0) ? cmp : a.compareTo(b);
	}
}
