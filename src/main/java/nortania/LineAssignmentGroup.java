package nortania;

import org.jetbrains.annotations.NotNull;

/**	Lines of a modified block that are paired with each other, line by line from the block start.	*/
public final class LineAssignmentGroup
{
	@NotNull
	private final DiffBlock block;

	LineAssignmentGroup(@NotNull DiffBlock block)
	{
		this.block = block;
	}

	@NotNull
	public DiffBlock getBlock()
	{
		return block;
	}

	/**	Returns the line of the other side paired with {@code line} of {@code side}, or -1.	*/
	public int getCounterpart(int line, @NotNull DiffSide side)
	{
		final int offset = line - (side.isLeft() ? block.getLeftFrom() : block.getRightFrom());
		final int from = side.isLeft() ? block.getRightFrom() : block.getLeftFrom();
		final int to = side.isLeft() ? block.getRightTo() : block.getLeftTo();
		return offset >= 0 && from + offset <= to ? from + offset : -1;
	}
}
