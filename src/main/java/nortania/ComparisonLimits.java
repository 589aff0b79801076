package nortania;

/**	Limits of the line diff: above {@link #getLimit()} lines in both texts together, changed regions are not refined.	*/
public final class ComparisonLimits
{
	public static final ComparisonLimits DEFAULT = new ComparisonLimits(500_000);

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
