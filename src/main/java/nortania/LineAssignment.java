package nortania;

import java.util.List;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;

/**	Pairs the lines inside the modified blocks of a diff.	*/
public final class LineAssignment
{
	@NotNull
	private final List<DiffBlock> blocks;

	LineAssignment(@NotNull List<DiffBlock> blocks)
	{
		this.blocks = blocks;
	}

	/**	Hands each line of a modified block, per side, the groups it belongs to.	*/
	public void distribute(@NotNull BiConsumer<Integer, List<LineAssignmentGroup>> left, @NotNull BiConsumer<Integer, List<LineAssignmentGroup>> right, int leftSize, int rightSize)
	{
		for (DiffBlock block : blocks)
		{
			if (block.getLeftTo() < block.getLeftFrom() || block.getRightTo() < block.getRightFrom())
				continue;
			final List<LineAssignmentGroup> groups = List.of(new LineAssignmentGroup(block));
			for (int line = block.getLeftFrom(); line <= block.getLeftTo() && line < leftSize; line++)
				left.accept(line, groups);
			for (int line = block.getRightFrom(); line <= block.getRightTo() && line < rightSize; line++)
				right.accept(line, groups);
		}
	}
}
