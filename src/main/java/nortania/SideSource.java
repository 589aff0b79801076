package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The lines of one side, or of the unified view, as input for building a (compacted) view sequence.	*/
final class SideSource
{
	private static final Object[] NO_METADATA = new Object[0];

	@NotNull
	private final LineIndexer indexer;
	/**	The side, or null for the unified lines.	*/
	@Nullable
	private final DiffSide side;

	SideSource(@NotNull LineIndexer indexer, @Nullable DiffSide side)
	{
		this.indexer = indexer;
		this.side = side;
	}

	int getLineCount()
	{
		return side != null ? indexer.getSideLineCount(side) : indexer.getLineCount();
	}

	int getLeftLineCount()
	{
		return indexer.getSideLineCount(DiffSide.LEFT);
	}

	int getRightLineCount()
	{
		return indexer.getSideLineCount(DiffSide.RIGHT);
	}

	/**	Returns the unified line of the source line.	*/
	int getSequenceLine(int line)
	{
		return side != null ? indexer.toUnifiedLine(line, side) : line;
	}

	int getLeftLine(int line)
	{
		return indexer.getSideLine(getSequenceLine(line), DiffSide.LEFT);
	}

	int getRightLine(int line)
	{
		return indexer.getSideLine(getSequenceLine(line), DiffSide.RIGHT);
	}

	@NotNull
	String getText(int line)
	{
		if (side != null)
			return indexer.store(side).getLine(line);
		final int left = getLeftLine(line);
		return left >= 0 ? indexer.store(DiffSide.LEFT).getLine(left) : indexer.store(DiffSide.RIGHT).getLine(getRightLine(line));
	}

	/**	Returns the metadata rows shown below the line (none for plain comparisons).	*/
	@NotNull
	Object[] getMetadata(int line)
	{
		return NO_METADATA;
	}
}
