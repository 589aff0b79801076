package nortania;

/**	The metadata of a fold row: {@code count} hidden unified lines from {@code from} to {@code to} (exclusive).	*/
public final class BlockRange
{
	public final int count;
	public final int from;
	public final int to;

	BlockRange(int count, int from, int to)
	{
		this.count = count;
		this.from = from;
		this.to = to;
	}

	@Override
	public String toString()
	{
		return count == 1 ? "1 unchanged line" : count + " unchanged lines";
	}
}
