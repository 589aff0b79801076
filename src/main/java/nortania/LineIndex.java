package nortania;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The lines of a text, kept up to date with edits, and for a compare side its diff nodes (blocks, rows end exclusive).	*/
public final class LineIndex implements TextIndex
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final StringBuilder text = new StringBuilder();
	private final List<Integer> lineStarts = new ArrayList<>(List.of(0));
	@Nullable
	private final DiffSide side;
	@NotNull
	private final List<SeqBlock> blocks;
	/**	The blocks to look up a node's block in at once: looking through the list for each band of a merge of many chunks made each scroll lag.	*/
	@NotNull
	private final Set<SeqBlock> blockSet;
	/**	The intra-line changes of a row of a side, as the compare shows them; null where none are known.	*/
	@Nullable
	private final BiFunction<DiffSide, Integer, List<LineChange>> segments;

	// Constructor -----------------------------------------------------------------------------------------------------
	/**	A text line index without diff nodes.	*/
	public LineIndex()
	{
		this(null, List.of());
	}

	/**	The index of a compare side over its blocks (all of them, in row order).	*/
	public LineIndex(@Nullable DiffSide side, @NotNull List<SeqBlock> blocks)
	{
		this(side, blocks, null);
	}

	/**	The index of a compare side over its blocks, with the intra-line changes of both sides' rows.	*/
	public LineIndex(@Nullable DiffSide side, @NotNull List<SeqBlock> blocks, @Nullable BiFunction<DiffSide, Integer, List<LineChange>> segments)
	{
		this.side = side;
		this.blocks = blocks;
		blockSet = new HashSet<>(blocks);
		this.segments = segments;
	}

	// Text lines ------------------------------------------------------------------------------------------------------
	@Override
	public int mapIndex(int line)
	{
		return lineStarts.get(line);
	}

	@Override
	public int mapBack(int line)
	{
		final int end = line + 1 < lineStarts.size() ? lineStarts.get(line + 1) : text.length();
		return lineStarts.get(line) + LineBreaks.stripLineEnd(text.substring(lineStarts.get(line), end)).length();
	}

	@NotNull
	@Override
	public TextLine getLine(int line)
	{
		return new TextLine(mapIndex(line), mapBack(line), line + 1 < lineStarts.size() ? lineStarts.get(line + 1) : text.length());
	}

	@Override
	public int size()
	{
		return lineStarts.size();
	}

	@Override
	public int findIndex(int line, int column)
	{
		return Math.min(mapIndex(line) + column, mapBack(line));
	}

	@Override
	public int findText(@NotNull String part)
	{
		return text.indexOf(part);
	}

	/**	Takes {@code part} as the whole text (TextDocument.setText).	*/
	@Override
	public void append(@NotNull String part)
	{
		replace(0, text.length(), part);
	}

	@Override
	public void replace(int start, int end, @NotNull String part)
	{
		text.replace(start, end, part);
		lineStarts.clear();
		lineStarts.add(0);
		for (int i = 0; i < text.length(); i++)
		{
			final char c = text.charAt(i);
			if (c == '\n' || c == '\r' && (i + 1 == text.length() || text.charAt(i + 1) != '\n'))
				lineStarts.add(i + 1);
		}
	}

	// Diff nodes ------------------------------------------------------------------------------------------------------
	public static boolean isValid(int value)
	{
		return value >= 0;
	}

	/**	Returns the node of the block at the row, or null.	*/
	@Nullable
	public DiffSpan nodeAt(int line)
	{
		for (SeqBlock block : blocks)
		{
			if (side != null && block.getFrom(side) <= line && (line < block.getTo(side) || block.getFrom(side) == block.getTo(side) && line == block.getFrom(side)))
				return new DiffSpan(block, side);
		}
		return null;
	}

	@Nullable
	public Integer startOf(@NotNull DiffNode node)
	{
		final DiffSpan span = own(node);
		return span != null ? span.getStart() : null;
	}

	@Nullable
	public Integer endOf(@NotNull DiffNode node)
	{
		final DiffSpan span = own(node);
		return span != null ? span.getEnd() : null;
	}

	public int startLine(@NotNull DiffNode node)
	{
		final Integer start = startOf(node);
		return start != null ? start : -1;
	}

	public int endLine(@NotNull DiffNode node)
	{
		final Integer end = endOf(node);
		return end != null ? end : -1;
	}

	public int spanLength(@NotNull DiffNode node)
	{
		final DiffSpan span = own(node);
		return span != null ? span.getEnd() - span.getStart() : 0;
	}

	/**	Whether the node is a change (not an unchanged block).	*/
	public boolean isMarked(@NotNull DiffNode node)
	{
		final DiffSpan span = own(node);
		return span != null && span.getBlock().getType() != BlockType.unchanged;
	}

	@Nullable
	public DiffNode getLeftCounterpart(@NotNull DiffNode node)
	{
		return node instanceof DiffSpan span ? new DiffSpan(span.getBlock(), DiffSide.LEFT) : null;
	}

	@Nullable
	public DiffNode getRightCounterpart(@NotNull DiffNode node)
	{
		return node instanceof DiffSpan span ? new DiffSpan(span.getBlock(), DiffSide.RIGHT) : null;
	}

	/**
		Returns the changed spans inside the row of a block (an empty one at the start of an unchanged row), each with the node of its counterpart on the other
		side (whose {@link DiffSpan#firstChange()} is the matching span), or null.
	*/
	@Nullable
	public List<LineChange> changesAt(int line)
	{
		final DiffSpan span = nodeAt(line);
		if (segments == null || span == null || span.isEmpty())
			return null;
		final DiffSpan other = span.counterpart();
		final int otherLine = other.getStart() + line - span.getStart();
		// an unchanged row, or a changed one holding no change (its line break apart), maps offset for offset: one empty change at the start of both rows
		if (span.getBlock().getType() == BlockType.unchanged || List.of().equals(segments.apply(side, line)) && otherLine < other.getEnd() && List.of().equals(segments.apply(other.getSide(), otherLine)))
		{
			final LineChange change = new LineChange(new ItemGroup(), 0, 0, line, false);
			change.setNode(new DiffSpan(other.getBlock(), other.getSide(), new LineChange(new ItemGroup(), 0, 0, otherLine, false)));
			return List.of(change);
		}
		final List<LineChange> changes = segments.apply(side, line);
		final List<LineChange> otherChanges = otherLine < other.getEnd() ? segments.apply(other.getSide(), otherLine) : null;
		if (changes == null || otherChanges == null || changes.size() != otherChanges.size())
			return null;
		for (int i = 0; i < changes.size(); i++)
			changes.get(i).setNode(new DiffSpan(other.getBlock(), other.getSide(), otherChanges.get(i)));
		return changes;
	}

	public int startOffset(@NotNull LineChange change)
	{
		return change.getLine() < size() ? mapIndex(change.getLine()) + change.getStartOffset() : -1;
	}

	public int endOffset(@NotNull LineChange change)
	{
		return change.getLine() < size() ? mapIndex(change.getLine()) + change.getEndOffset() : -1;
	}

	@Nullable
	private DiffSpan own(@NotNull DiffNode node)
	{
		final DiffSpan span = node.span();
		return span.getSide() == side && blockSet.contains(span.getBlock()) ? span : null;
	}
}
