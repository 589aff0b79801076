package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	A block of the unified view: rows start..end (exclusive); in a modified block the right lines start at split.	*/
public final class LineRange
{
	private final int index;
	private final int start;
	private final int split;
	private final int end;
	@NotNull
	private final BlockType type;
	@Nullable
	private final BlockWrapper source;

	LineRange(int index, int start, int split, int end, @NotNull BlockType type, @Nullable BlockWrapper source)
	{
		this.index = index;
		this.start = start;
		this.split = split;
		this.end = end;
		this.type = type;
		this.source = source;
	}

	public int getIndex()
	{
		return index;
	}

	public int getStart()
	{
		return start;
	}

	public int getEnd()
	{
		return end;
	}

	@NotNull
	public BlockType getType()
	{
		return type;
	}

	@Nullable
	public BlockWrapper getSource()
	{
		return source;
	}
}
