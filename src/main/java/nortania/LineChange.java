package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A changed span within one line: start and end offsets in the line, the line number, and the {@link ItemGroup}
	of changes it belongs to.
*/
public final class LineChange
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final ItemGroup group;
	private final int startOffset;
	private final int endOffset;
	private int line;

	/**	Whether the span is the change itself (rather than context around it).	*/
	private final boolean changed;

	/**	The diff node the span belongs to, if known.	*/
	@Nullable
	private DiffNode node;

	// Constructor -----------------------------------------------------------------------------------------------------
	public LineChange(@NotNull ItemGroup group, int startOffset, int endOffset, int line, boolean changed)
	{
		Check.isTrue(startOffset <= endOffset);
		this.group = group;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
		this.line = line;
		this.changed = changed;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public ItemGroup getGroup()
	{
		return group;
	}

	public int getStartOffset()
	{
		return startOffset;
	}

	public int getEndOffset()
	{
		return endOffset;
	}

	public int getStart()
	{
		return getStartOffset();
	}

	public int getEnd()
	{
		return getEndOffset();
	}

	public int getLine()
	{
		return line;
	}

	public void setLine(int line)
	{
		this.line = line;
	}

	public boolean isChanged()
	{
		return changed;
	}

	@Nullable
	public DiffNode node()
	{
		return node;
	}

	public void setNode(@Nullable DiffNode node)
	{
		this.node = node;
	}

	@Override
	public String toString()
	{
		return "line " + line + " [" + startOffset + ", " + endOffset + ")";
	}
}
