package nortania;

/**	The line counts {@link ChangesBuilder} computes for a file pair.	*/
public record LineChangeStats(int added, int removed, int changed) implements ChangeStats
{
	@Override
	public int getAdded()
	{
		return added;
	}

	@Override
	public int getRemoved()
	{
		return removed;
	}

	@Override
	public int getChanged()
	{
		return changed;
	}
}
