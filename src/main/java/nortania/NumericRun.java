/*
 * Compares the numeric runs that start at given positions in two strings, for NaturalOrder's
 * natural comparison. The constructor does all the work. It scans one digit group in each string
 * and compares them by count of significant digits, then digit by digit, without parsing. While
 * the groups tie, it steps over a matching '.', '-' or '_' that has a digit after it, so "1.2.3"
 * is compared group by group. Afterwards the caller reads aIndex and bIndex (past the consumed
 * text), result (the ordering) and delta (a leading-zero tie breaker).
 */
package nortania;

@SuppressWarnings({"WeakerAccess", "AnonymousInnerClassMayBeStatic", "NonStaticInnerClassInSecureContext"})
final class NumericRun
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final String aString;
	private final String bString;
	int aIndex;
	int bIndex;
	int result;
	// Compares the raw group lengths, leading zeroes included, and keeps the first nonzero value.
	// For "007" against "7", both have 1 significant digit, but the lengths 3 and 1 make delta 1.
	int delta;

	// Constructor -----------------------------------------------------------------------------------------------------
	public NumericRun(String _a, String _b, int _aIndex, int _bIndex)
	{
		aString = _a;
		bString = _b;
		aIndex = _aIndex;
		bIndex = _bIndex;

		while (advance());
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private boolean advance()
	{
		// Parse the entire length of the numbers without leading 0's.
		int aStart = aIndex;
		int aDigits = 0;

		int aLength = aString.length();
		while (aIndex<aLength)
		{
			char aChar = aString.charAt(aIndex);
			if (!NaturalOrder.isDigit(aChar))
				break;
			// Leading zeroes are not counted until a nonzero digit has been seen, so "007" counts
			// 1 digit and "000" counts 0.
			if ((aChar!='0') || (aDigits>0))
				aDigits++;

			aIndex++;
		}

		int bStart = bIndex;
		int bDigits = 0;

		int bLength = bString.length();
		while (bIndex<bLength)
		{
			char bChar = bString.charAt(bIndex);
			if (!NaturalOrder.isDigit(bChar))
				break;
			if ((bChar!='0') || (bDigits>0))
				bDigits++;

			bIndex++;
		}

		// Compare the number of digits and then the digits themselves. This avoids parsing too-large numbers.
		result = compareRuns(aDigits, bDigits);
		if (result!=0)
			return false;

		if (delta==0)
			delta = NaturalOrder.compareInts(aIndex-aStart, bIndex-bStart);

		// Continue across a separator that is followed by more digits.
		char aSeparator = separatorBefore(aString, aIndex);
		char bSeparator = separatorBefore(bString, bIndex);
		if (aSeparator!=bSeparator)
		{
			// Only one side continues: the side that stops sorts first. "1.2" against "1" sets
			// result to 1. Two different separators stop with result still 0.
			if ((aSeparator=='\0') || (bSeparator=='\0'))
				result = (aSeparator=='\0') ? -1 : 1;
			return false;
		}
		else
		{
			if (aSeparator=='\0')
				return false;
			aIndex++;
			bIndex++;
		}

		return true;
	}

	private int compareRuns(int aDigits, int bDigits)
	{
		if (aDigits!=bDigits)
			return NaturalOrder.compareInts(aDigits, bDigits);
		else
		{
			while (aDigits>0)
			{
				// The significant digits end at the current index, so counting aDigits down walks
				// them from the most significant. The counts are equal, so the same offset works
				// for b.
				char aChar = aString.charAt(aIndex-aDigits);
				char bChar = bString.charAt(bIndex-aDigits);
				if (aChar!=bChar)
					return NaturalOrder.compareInts(aChar, bChar);
				aDigits--;
			}
		}
		return 0;
	}

	private char separatorBefore(String string, int startIndex)
	{
		// A separator counts only when another digit follows it.
		if (startIndex<(string.length()-1))
		{
			char numberSeparator = string.charAt(startIndex);
			char nextDigit = string.charAt(startIndex+1);
			if (isSeparator(numberSeparator) && NaturalOrder.isDigit(nextDigit))
				return numberSeparator;
		}
		return '\0';
	}

	private boolean isSeparator(char numberSeparator)
	{
		return (numberSeparator=='.') || (numberSeparator=='-') || (numberSeparator=='_');
	}
}
