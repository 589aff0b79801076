package nortania;

/**	Limits of the line diff: above {@link #getLimit()} differing lines in both texts together, the changed middle is one block.	*/
public final class ComparisonLimits
{
	public static final ComparisonLimits DEFAULT = new ComparisonLimits(20_000);

	private final int limit;

	public ComparisonLimits(int limit)
	{
		this.limit = limit;
	}

	public int getLimit()
	{
		return limit;
	}
}
