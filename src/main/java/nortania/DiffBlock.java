/*
 * Holds one changed region of a line diff as two inclusive line ranges, checked once at
 * construction. The begin and end getters return the same values as the from and to getters.
 */
package nortania;

/**	A changed region of a line diff; ends are inclusive, an empty side has {@code to == from - 1}.	*/
public final class DiffBlock
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final int leftFrom;
	private final int leftTo;
	private final int rightFrom;
	private final int rightTo;

	// Constructor -----------------------------------------------------------------------------------------------------
	public DiffBlock(int leftFrom, int leftTo, int rightFrom, int rightTo)
	{
		Check.isTrue(leftTo >= leftFrom - 1 && rightTo >= rightFrom - 1 && (leftTo >= leftFrom || rightTo >= rightFrom));
		this.leftFrom = leftFrom;
		this.leftTo = leftTo;
		this.rightFrom = rightFrom;
		this.rightTo = rightTo;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public int getLeftFrom()
	{
		return leftFrom;
	}

	public int getLeftTo()
	{
		return leftTo;
	}

	public int getRightFrom()
	{
		return rightFrom;
	}

	public int getRightTo()
	{
		return rightTo;
	}

	public int getLeftBegin()
	{
		return leftFrom;
	}

	public int getLeftEnd()
	{
		return leftTo;
	}

	public int getRightBegin()
	{
		return rightFrom;
	}

	public int getRightEnd()
	{
		return rightTo;
	}

	@Override
	public String toString()
	{
		// For that insertion this gives [5..4|5..7].
		return "[" + leftFrom + ".." + leftTo + "|" + rightFrom + ".." + rightTo + "]";
	}
}
