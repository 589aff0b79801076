package nortania;

import java.util.Arrays;

/**
	Odd-ball static methods that don't fit anywhere else.
*/
public class IntArrays
{
	// Misc. -----------------------------------------------------------------------------------------------------------
	/**
		Returns 'true' if the integer array contains an integer value inside the specified range, inclusive. The array
		is sorted in place first.

		@preconditions	unique != null
	*/
	public static boolean containsInRange(int[] unique, int minInclusive, int maxInclusive)
	{
		Arrays.sort(unique);
		if (unique.length==0)
			return false;

		int lowIndex = 0, highIndex = unique.length;
		do
		{
			int index = (lowIndex+highIndex)/2;
			int value = unique[index];
			if (value<minInclusive)
			{
				lowIndex = index+1;
				if (lowIndex<highIndex)
					continue;
				break;
			}
			else if (value<=maxInclusive)
				return true;
			else if (highIndex==index)
				break;
			else
				highIndex = index;
		}
		while (true);

		// Equivalent
		return false;
	}
}
