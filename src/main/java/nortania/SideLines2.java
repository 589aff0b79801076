/*
 * Maps the rows of one side of a comparison to that side's lines and back, and finds the change
 * block at or next to a row. Blocks come from the block index and are checked against this side's
 * from and to bounds for the requested placement.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The rows of one side of a comparison.	*/
public final class SideLines2 extends AbstractLineMap implements SideLines
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	Row to line of the side, -1 for metadata rows.	*/
	final int[] compactIndexToLine;
	/**	Line of the side to row.	*/
	final int[] posToCompactIndex;
	@NotNull
	private final BlockIndex blockIndex;
	@NotNull
	final DiffSide side;
	/**	All blocks, unchanged ones included, in row coordinates.	*/
	@NotNull
	final List<SeqBlock> blocks;
	@NotNull
	final SpanFactory spanFactory;

	// Constructor -----------------------------------------------------------------------------------------------------
	SideLines2(ContentType[] types, int[] positions, int[] compactIndexToLine, int[] posToCompactIndex, String[] texts, Object[] values, @NotNull BlockIndex blockIndex, boolean highlighted, @NotNull DiffSide side, @NotNull List<SeqBlock> blocks, @NotNull SpanFactory spanFactory, @NotNull LineIndexer lineIndexer)
	{
		super(types, positions, texts, values, lineIndexer, highlighted);
		this.compactIndexToLine = compactIndexToLine;
		this.posToCompactIndex = posToCompactIndex;
		this.blockIndex = blockIndex;
		this.side = side;
		this.blocks = blocks;
		this.spanFactory = spanFactory;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	@Override
	protected DiffSide sideAt(int line)
	{
		// Every row reports the same side, the one given at construction.
		return side;
	}

	@Nullable
	@Override
	public ChangeBlock getChange(int line, @NotNull Placement2 placement)
	{
		// A row the index has no block for has no change in any placement.
		final SeqBlock block = blockIndex.get(line);
		if (block == null)
			return null;
		final int from = block.getFrom(side);
		final int to = block.getTo(side);
		return switch (placement)
		{
			// Before matches only an empty block sitting at the row: with from and to both 4, row
			// 4 matches.
			case before -> from == to && from == line ? block : null;
			// After matches an empty block just below the row: the same block at 4 matches row 3,
			// since 4 equals 3 plus 1.
			case after -> from == to && to == line + 1 ? block : null;
			// At uses the half-open range from to to: from 2 and to 5 cover rows 2, 3 and 4.
			case at -> from <= line && line < to ? block : null;
		};
	}
}
