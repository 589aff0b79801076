package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
	A chunk of a three-way merge in the merge pane: equal on all sides, changed by one side, changed the same way by
	both, or a conflict; with its lines in the left and right panes.
*/
public final class MergeNode implements Node2, DiffLine, DiffState
{
	public enum Kind
	{
		EQUAL, LEFT, RIGHT, BOTH, CONFLICT
	}

	private final Kind kind;
	private final List<String> left;
	private final List<String> right;
	private final List<String> merged;
	private final int start;
	private final DiffNode2 leftNode;
	private final DiffNode2 rightNode;
	/**	The block between this chunk and the right pane, one object for the connector's line indexes.	*/
	private final SeqBlock rightBlock;

	MergeNode(@NotNull Kind kind, @NotNull List<String> left, @NotNull List<String> right, @NotNull List<String> merged, int start, int leftStart, int rightStart)
	{
		this.kind = kind;
		this.left = left;
		this.right = right;
		this.merged = merged;
		this.start = start;
		leftNode = new DiffNode2(this, leftStart, left.size());
		rightNode = new DiffNode2(this, rightStart, right.size());
		rightBlock = newBlock(rightNode);
	}

	@NotNull
	public Kind getKind()
	{
		return kind;
	}

	/**	The lines of the chunk in the merged file (with conflict markers for a conflict).	*/
	@NotNull
	public List<String> getMergedLines()
	{
		return merged;
	}

	@NotNull
	public List<String> getLeftLines()
	{
		return left;
	}

	@NotNull
	public List<String> getRightLines()
	{
		return right;
	}

	@NotNull
	public DiffNode2 getLeftNode()
	{
		return leftNode;
	}

	/**	The counterpart in the right pane.	*/
	@NotNull
	public DiffNode2 getDiffNode()
	{
		return rightNode;
	}

	@Override
	public int getStart()
	{
		return start;
	}

	@Override
	public int getLineCount()
	{
		return merged.size();
	}

	@Override
	@NotNull
	public DiffLine getLine()
	{
		return this;
	}

	/**	The chunk as a block between the merged (left) and the right pane.	*/
	@Override
	@NotNull
	public DiffSpan span()
	{
		return new DiffSpan(block(rightNode), DiffSide.LEFT);
	}

	/**	The block between this chunk and its lines in a side pane.	*/
	@NotNull
	SeqBlock block(@NotNull DiffNode2 node)
	{
		return node == rightNode ? rightBlock : newBlock(node);
	}

	private SeqBlock newBlock(@NotNull DiffNode2 node)
	{
		return new SeqBlock(start, start, start + merged.size(), node.getStart(), node.getStart() + node.getLineCount(), isEqual() ? BlockType.unchanged : BlockType.modified, null);
	}

	@Override
	public boolean isEmpty()
	{
		return merged.isEmpty();
	}

	@Override
	public boolean isHidden()
	{
		return false;
	}

	@Override
	public boolean isLeftOnly()
	{
		return kind == Kind.LEFT;
	}

	@Override
	public boolean isRightOnly()
	{
		return kind == Kind.RIGHT;
	}

	@Override
	public boolean isChanged()
	{
		return kind == Kind.BOTH || kind == Kind.CONFLICT;
	}

	@Override
	public boolean isEqual()
	{
		return kind == Kind.EQUAL;
	}
}
