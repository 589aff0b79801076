package nortania;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"MagicCharacter", "UseOfPropertiesAsHashtable", "ObjectEquality"})
public class NaturalOrder
{
	// Constants -------------------------------------------------------------------------------------------------------
	public static final Comparator naturalOrder = (Comparator<String>)NaturalOrder::compareNatural;

	// Static Methods --------------------------------------------------------------------------------------------------
	public static int compareNullableComparables(@Nullable Comparable a, @Nullable Comparable b)
	{
		return (a==null) ? ((b==null) ? 0 : 1) : ((b==null) ? -1 : a.compareTo(b));
	}

	public static int compareInts(int a, int b)
	{
		return (a==b) ? 0 : ((a>b) ? 1 : -1);
	}

	public static int compareLongs(long a, long b)
	{
		return (a==b) ? 0 : ((a>b) ? 1 : -1);
	}

	public static int compareNullity(@Nullable Object a, @Nullable Object b)
	{
		return (a==null) ? ((b==null) ? 0 : 1) : ((b==null) ? -1 : 0);
	}

	public static int applyDirection(int comparison, boolean descending)
	{
		return descending ? -comparison : comparison;
	}

	public static int compareBooleans(boolean a, boolean b)
	{
		return (a==b) ? 0 : (b ? 1 : -1);
	}

	/**
		Compares the two strings in natural string order.
	*/
	public static int compareNatural(@NotNull String a, @NotNull String b)
	{
		return compareNaturalIgnoreCase(a, b, false);
	}

	public static int compareNaturalIgnoreCase(@NotNull String a, @NotNull String b, boolean descending)
	{
		// Flips the sense of the numeric comparisons when descending.
		return compareNaturalImpl(a, b, true, descending);
	}

	/**
		Compares two string, parsing out any version numbers contained in them.
	*/
	public static int compareVersions(String a, String b)
	{
		VersionTokenizer vta = new VersionTokenizer(a);
		VersionTokenizer vtb = new VersionTokenizer(b);

	    while (vta.hasNumber || vtb.hasNumber)
		{
	        int result = 0;
	        if (!vta.hasNumber)
			{
	            if (vtb.number!=0)
				    result = -1;
	        }
			else if (!vtb.hasNumber)
			{
	            if (vta.number!=0)
				    result=1;
	        }
			else
	            result=compareLongs(vta.number, vtb.number);

	        // Is the result not that these numbers are equal? If not, we've found the difference!
	        if (result!=0)
	            return result;

	        vta.advance();
	        vtb.advance();
	    }

		// Equivalent
		return 0;
	}

	/**
		Splits each string into sections separated by dots ('.' character) and compares them section by section: a
		section that ends earlier sorts first, otherwise the first differing character decides.

		@return	Zero if both strings are equal; negative if the first string sorts first; positive otherwise.

		@preconditions	a!=null
		@preconditions	b!=null
	*/
	@SuppressWarnings({"ReuseOfLoopVariable"})
	public static int compareDottedSegments(@NotNull String a, @NotNull String b)
	{
		int index = 0;
		while ((index<a.length()) || (index<b.length()))
		{
			// Compare the specified part of both strings up until the end.
			int aEnd = indexOfSegmentEnd(a, index);
			int bEnd = indexOfSegmentEnd(b, index);
			if (aEnd!=bEnd)
				return compareInts(aEnd, bEnd);

			// Compare the characters that form the segment.
			for (int i=index; i<aEnd; i++)
			{
				int comparison = a.charAt(i)-b.charAt(i);
				if (comparison!=0)
					return comparison;
			}

			// On to the next segment.
			index = aEnd+1; // Skip past '.'
		}

		// Equivalent
		return 0;
	}

	private static int compareNaturalImpl(@NotNull String a, @NotNull String b, boolean ignoreCase, boolean descending)
	{
		int aLength = a.length();
		int bLength = b.length();
		int fallback = 0;
		int delta = 0;
		int result = 0;
		int aIndex = 0;
		int bIndex = 0;
		while ((aIndex<aLength) && (bIndex<bLength))
		{
			char aChar = a.charAt(aIndex);
			char bChar = b.charAt(bIndex);
			boolean aDigit = isDigit(aChar);
			boolean bDigit = isDigit(bChar);
			if (aDigit && bDigit)
			{
				// Compare the whole numeric run, including parts joined by separators.
				NumericRun run = new NumericRun(a, b, aIndex, bIndex);
				aIndex = run.aIndex;
				bIndex = run.bIndex;
				result = run.result;
				if (result==0)
				{
					// Fallback: if they're the same value with different leading zeroes
					if (delta==0)
					{
						delta = -run.delta;
						if (descending)
							delta = -delta;
					}
					continue;
				}

				if (descending)
					result = -result;
			}
			else
			{
				if (aChar==bChar)
				{
					aIndex++;
					bIndex++;
					continue;
				}

				int caseSensitive = compareInts(aChar, bChar);
				if (ignoreCase)
				{
					int ic = compareInts(Character.toLowerCase(aChar), Character.toLowerCase(bChar));
					if (ic==0)
					{
						// Remember the first case difference as a tie breaker.
						if (fallback==0)
							fallback = caseSensitive;
						aIndex++;
						bIndex++;
						continue;
					}
					result = ic;
				}
				else
					result = caseSensitive;
			}
			break;
		}

		if (result==0)
		{
			// Otherwise the shorter string is first
			int aRemaining = aLength-aIndex;
			int bRemaining = bLength-bIndex;
			if (aRemaining!=bRemaining)
				result = compareInts(aRemaining, bRemaining);
			else if (fallback!=0)
				result = fallback;
			else if (delta!=0)
				result = delta;
		}

		return result;
	}

	static boolean isDigit(char c)
	{
		return (c>='0') && (c<='9');
	}

	private static int indexOfSegmentEnd(@NotNull String string, int start)
	{
		int end = string.indexOf('.', start);
		if (end<0)
			end = string.length();
		return end;
	}
}
