package nortania;

import java.util.List;

/**	The hunks of a line diff and the two line sequences.	*/
public final class DiffResult
{
	private final LineSequence left;
	private final LineSequence right;
	private List<Hunk> hunks;

	public DiffResult(LineSequence left, LineSequence right, List<Hunk> hunks)
	{
		this.left = left;
		this.right = right;
		this.hunks = hunks;
	}

	public List<Hunk> getHunks()
	{
		return hunks;
	}

	public LineSequence getLeftLines()
	{
		return left;
	}

	public LineSequence getRightLines()
	{
		return right;
	}

	public void dispose()
	{
		hunks = List.of();
	}
}
