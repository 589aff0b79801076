package nortania;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	A block of a two-way diff seen from one side: its rows on that side and its counterpart on the other.	*/
public final class DiffSpan implements DiffNode, DiffLine
{
	@NotNull
	private final SeqBlock block;
	@NotNull
	private final DiffSide side;
	@Nullable
	private final LineChange first;

	public DiffSpan(@NotNull SeqBlock block, @NotNull DiffSide side)
	{
		this(block, side, null);
	}

	/**	The span with {@code first} as its first intra-line change.	*/
	public DiffSpan(@NotNull SeqBlock block, @NotNull DiffSide side, @Nullable LineChange first)
	{
		this.block = block;
		this.side = side;
		this.first = first;
	}

	@NotNull
	public SeqBlock getBlock()
	{
		return block;
	}

	@NotNull
	public DiffSide getSide()
	{
		return side;
	}

	public int getStart()
	{
		return block.getFrom(side);
	}

	/**	Returns the end row (exclusive).	*/
	public int getEnd()
	{
		return block.getTo(side);
	}

	@NotNull
	public DiffSpan counterpart()
	{
		return new DiffSpan(block, side.opposite());
	}

	/**	Returns the first changed span inside the lines, where the span was made with it (see {@link LineIndex#changesAt}).	*/
	@Nullable
	public LineChange firstChange()
	{
		return first;
	}

	@Override
	public boolean isEmpty()
	{
		return getStart() == getEnd();
	}

	@Override
	public boolean isHidden()
	{
		return false;
	}

	@NotNull
	@Override
	public DiffLine getLine()
	{
		return this;
	}

	@NotNull
	@Override
	public DiffSpan span()
	{
		return this;
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof DiffSpan that && that.block == block && that.side == side;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(System.identityHashCode(block), side);
	}
}
