/*
 * Adapts one StyledText pane and its DiffSide to the sync and connector interfaces. Nothing about
 * the diff is cached: the changes supplier is asked on each call, and getLineIndex builds a fresh
 * LineIndex from the blocks, the segment function and the current text. As a result, nodeAt,
 * pairAt and the change queries follow the latest diff. A modify listener counts edits so callers
 * can tell whether the text moved between two looks. Text written through replace passes through
 * takenOver first.
 */
package nortania;

import java.util.Collection;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	One pane of the two-way compare as the context menu contributors take it: its text and the blocks of its side.	*/
final class CompareSide implements SyncSide, ConnectorSide.View, ConnectorSide.Info
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final StyledText text;
	private final DiffSide side;
	private final Supplier<List<SeqBlock>> changes;
	private final BiFunction<DiffSide, Integer, List<LineChange>> segments;
	/**	Adapts a text taken over into this side (its line endings).	*/
	private final UnaryOperator<String> takenOver;
	/**
	 * Only grows, so two differing readings mean at least one edit happened in between.
	 */
	private long stamp;

	// Constructor -----------------------------------------------------------------------------------------------------
	CompareSide(@NotNull StyledText text, @NotNull DiffSide side, @NotNull Supplier<List<SeqBlock>> changes,
		@NotNull BiFunction<DiffSide, Integer, List<LineChange>> segments, @NotNull UnaryOperator<String> takenOver)
	{
		this.text = text;
		this.side = side;
		this.changes = changes;
		this.segments = segments;
		this.takenOver = takenOver;
		// Edits made through replace bump the stamp as well, since they modify the same widget.
		text.addModifyListener(e -> stamp++);
	}

	// ConnectorSide ---------------------------------------------------------------------------------------------------
	@NotNull
	@Override
	public LineIndex getLineIndex()
	{
		// The index is rebuilt and refilled with the whole text on every call; pairAt therefore
		// builds two of them.
		final LineIndex index = new LineIndex(side, changes.get(), segments);
		index.append(text.getText());
		return index;
	}

	@Override
	public boolean hasChanges()
	{
		// True if any block is not unchanged; with no blocks it is false, so getKind gives NONE.
		return changes.get().stream().anyMatch(block -> block.getType() != BlockType.unchanged);
	}

	@NotNull
	@Override
	public Info getDiffInfo()
	{
		return this;
	}

	@NotNull
	@Override
	public Collection<ConnectorItem> getItems()
	{
		// Each block is wrapped in a lambda ConnectorItem that returns it; toList gives an
		// unmodifiable list.
		return changes.get().stream().map(block -> (ConnectorItem)() -> block).toList();
	}

	@Override
	public boolean isActive()
	{
		return text.isFocusControl();
	}

	@Override
	public boolean isAvailable()
	{
		return !text.isDisposed();
	}

	@Override
	public boolean isWritable()
	{
		// Writable and text-editable both read the widget's editable flag, so they never differ
		// here.
		return text.getEditable();
	}

	@Override
	public boolean isTextEditable()
	{
		return text.getEditable();
	}

	@NotNull
	@Override
	public View view()
	{
		return this;
	}

	@Nullable
	@Override
	public Pair2 pairAt(int startLine, int endLine)
	{
		// Both ends must map to nodes, but only the first node's block type decides whether a pair
		// is returned.
		final DiffNode first = nodeAt(startLine), last = nodeAt(endLine);
		// an unchanged line has nothing to take over (Take Over Line marked the other file modified)
		return first != null && last != null && first.span().getBlock().getType() != BlockType.unchanged ? new Pair2<>(first, last) : null;
	}

	@Nullable
	@Override
	public DiffNode nodeAt(int line)
	{
		return getLineIndex().nodeAt(line);
	}

	@Override
	public int offsetOfLine(int line)
	{
		return line < text.getLineCount() ? text.getOffsetAtLine(line) : text.getCharCount();
	}

	@Override
	public int lineCount()
	{
		return text.getLineCount();
	}

	@Override
	public String textRange(int start, int length)
	{
		return text.getTextRange(start, length);
	}

	@Override
	public void replace(int start, int length, String replacement)
	{
		// The inserted text can differ in length from replacement once takenOver adapts it.
		text.replaceTextRange(start, length, takenOver.apply(replacement));
	}

	@NotNull
	@Override
	public StyledText document()
	{
		return text;
	}

	@Override
	public long modificationStamp()
	{
		return stamp;
	}

	// Info and View ---------------------------------------------------------------------------------------------------
	@Override
	public ChangeKind getKind()
	{
		return hasChanges() ? ChangeKind.MODIFIED : ChangeKind.NONE;
	}

	@Override
	public String getTitle()
	{
		// The title is the current selection, empty when nothing is selected.
		return text.getSelectionText();
	}

	@Override
	public Point getSelection()
	{
		return text.getSelection();
	}

	@Override
	public int lineOf(int offset)
	{
		return text.getLineAtOffset(offset);
	}

	@Override
	public int lineStart(int line)
	{
		// Shares offsetOfLine's mapping of a line past the end to the text length.
		return offsetOfLine(line);
	}

	@Override
	public void select(int start, int end)
	{
		text.setSelection(start, end);
	}

	@Override
	public String selectedText()
	{
		return text.getSelectionText();
	}

	@Override
	public ChangeKind changeKind()
	{
		// Recomputed from the blocks on each call through getKind.
		return getKind();
	}
}
