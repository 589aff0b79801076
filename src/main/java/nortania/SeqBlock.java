/*
 * Holds one immutable block of the side-by-side view: its index, its half-open row ranges on each
 * side, its kind and, for changed blocks, the diff block it shows. getFrom and getTo pick a side's
 * bounds through DiffSide.isLeft, and the ChangeBlock methods getStart and getEnd return the same
 * values.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	A block of the side-by-side view: row ranges (end exclusive) on both sides and its kind.	*/
public final class SeqBlock implements ChangeBlock
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final int index;
	private final int leftFrom;
	private final int leftTo;
	private final int rightFrom;
	private final int rightTo;
	@NotNull
	private final BlockType type;
	@Nullable
	private final BlockWrapper source;

	// Constructor -----------------------------------------------------------------------------------------------------
	SeqBlock(int index, int leftFrom, int leftTo, int rightFrom, int rightTo, @NotNull BlockType type, @Nullable BlockWrapper source)
	{
		this.index = index;
		this.leftFrom = leftFrom;
		this.leftTo = leftTo;
		this.rightFrom = rightFrom;
		this.rightTo = rightTo;
		this.type = type;
		this.source = source;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public int getIndex()
	{
		return index;
	}

	public int getLeftFrom()
	{
		return leftFrom;
	}

	public int getLeftTo()
	{
		return leftTo;
	}

	public int getRightFrom()
	{
		return rightFrom;
	}

	public int getRightTo()
	{
		return rightTo;
	}

	public int getFrom(@NotNull DiffSide side)
	{
		// Any side whose isLeft is false reads the right range.
		return side.isLeft() ? leftFrom : rightFrom;
	}

	public int getTo(@NotNull DiffSide side)
	{
		return side.isLeft() ? leftTo : rightTo;
	}

	@Override
	public int getStart(@NotNull DiffSide side)
	{
		return getFrom(side);
	}

	@Override
	public int getEnd(@NotNull DiffSide side)
	{
		return getTo(side);
	}

	@NotNull
	@Override
	public BlockType getType()
	{
		return type;
	}

	/**	Returns the diff block this block shows, null for unchanged blocks.	*/
	@Nullable
	public BlockWrapper getSource()
	{
		return source;
	}

	@Override
	public String toString()
	{
		// Writes the type, then both ranges in interval notation: leftFrom 3, leftTo 5, rightFrom
		// 3, rightTo 4 give "[3,5)[3,4)" after the type, where [3,5) covers rows 3 and 4.
		return type + "[" + leftFrom + "," + leftTo + ")[" + rightFrom + "," + rightTo + ")";
	}
}
