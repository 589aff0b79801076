/*
 * Presents a run of lines, given by start and count, of a merge node as one diff node that serves
 * as its own line; it is never hidden, and each state query is answered by the merge node. Its
 * span wraps the block the merge node returns for this node, seen from the right side.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**	The lines of a merge chunk in the left or right pane; its state is the chunk's.	*/
public final class DiffNode2 implements Node2, DiffLine, DiffState
{
	private final MergeNode mergeNode;
	private final int start;
	private final int lineCount;

	DiffNode2(@NotNull MergeNode mergeNode, int start, int lineCount)
	{
		this.mergeNode = mergeNode;
		this.start = start;
		this.lineCount = lineCount;
	}

	@NotNull
	public MergeNode getMergeNode()
	{
		return mergeNode;
	}

	@Override
	public int getStart()
	{
		return start;
	}

	@Override
	public int getLineCount()
	{
		return lineCount;
	}

	@Override
	@NotNull
	public DiffLine getLine()
	{
		return this;
	}

	@Override
	@NotNull
	public DiffSpan span()
	{
		return new DiffSpan(mergeNode.block(this), DiffSide.RIGHT);
	}

	@Override
	public boolean isEmpty()
	{
		// A zero count means this pane holds none of the chunk's lines.
		return lineCount == 0;
	}

	@Override
	public boolean isHidden()
	{
		return false;
	}

	@Override
	public boolean isLeftOnly()
	{
		return mergeNode.isLeftOnly();
	}

	@Override
	public boolean isRightOnly()
	{
		return mergeNode.isRightOnly();
	}

	@Override
	public boolean isChanged()
	{
		return mergeNode.isChanged();
	}

	@Override
	public boolean isEqual()
	{
		return mergeNode.isEqual();
	}
}
