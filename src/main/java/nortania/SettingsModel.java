/*
 * Adapts one merge pane's styled text to the ConnectorSide interface, so connectors can query and
 * edit the pane without touching the widget directly. The node list comes in through setNodes,
 * which notifies the settings listeners in the order they were added; the line index, change
 * state, items and line lookups all derive from that list on each call. The widget supplies the
 * selection, offsets, text ranges and edits, and a counter bumped on each modify event serves as
 * the modification stamp.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The model of one pane of a merge view: its text, its merge chunks and its scrolling.	*/
public final class SettingsModel implements ConnectorSide
{
	private final LineSpacingStyledText text;
	private final String title;
	private final List<Consumer<SettingsModel>> settingsListeners = new ArrayList<>();
	private List<? extends Node2> nodes = List.of();
	private long stamp;

	SettingsModel(@NotNull LineSpacingStyledText text, @NotNull String title)
	{
		this.text = text;
		this.title = title;
		// Each modify event increments the stamp, so two reads of modificationStamp that differ
		// mean the text was edited in between.
		text.addModifyListener(e -> stamp++);
		ScrollEvent.install(text, () -> this);
	}

	/**	The top pixel of the pane.	*/
	public long getPosition()
	{
		return text.getTopPixel();
	}

	/**	Tells the listener when the pane scrolled (the pane paints its colours itself: the event has no colour provider).	*/
	public void addListener(@NotNull ScrollListener listener)
	{
		// Each call registers its own SWT listener; the forwarded event is built with null for
		// both of its further arguments.
		text.addListener(ScrollEvent.SCROLLED, e -> listener.scrolled(new ScrollEvent(text, null, null)));
	}

	/**	Tells the listener when the chunks of the pane were set anew.	*/
	public void addSettingsListener(@NotNull Consumer<SettingsModel> listener)
	{
		settingsListeners.add(listener);
	}

	/**
	 * The list is stored as given, not copied, and replaces the previous one before any listener
	 * runs, so listeners already see the new nodes through getNodes.
	 */
	void setNodes(@NotNull List<? extends Node2> nodes)
	{
		this.nodes = nodes;
		settingsListeners.forEach(listener -> listener.accept(this));
	}

	@NotNull
	List<? extends Node2> getNodes()
	{
		return nodes;
	}

	// ConnectorSide ---------------------------------------------------------------------------------------------------
	@Override
	@NotNull
	public LineIndex getLineIndex()
	{
		// The side of the first span stands for all spans; with no nodes an empty index is
		// returned, so the first-element lookup never runs on an empty list.
		final List<DiffSpan> spans = nodes.stream().map(Node2::span).toList();
		// The connector reads only the nodes' lines: a copy of the pane's text (10 MB) at each edit and scroll made typing lag.
		return spans.isEmpty() ? new LineIndex() : new LineIndex(spans.getFirst().getSide(), spans.stream().map(DiffSpan::getBlock).toList());
	}

	@Override
	public boolean hasChanges()
	{
		// Each node's line is cast to DiffState; one that is not equal is enough, and an empty
		// list gives false.
		return nodes.stream().anyMatch(node -> !((DiffState)node.getLine()).isEqual());
	}

	@Override
	@NotNull
	public Info getDiffInfo()
	{
		// The kind is worked out again on each call to getKind, so it follows later calls to
		// setNodes.
		return new Info()
		{
			@Override
			public ChangeKind getKind()
			{
				return hasChanges() ? ChangeKind.MODIFIED : ChangeKind.NONE;
			}

			@Override
			public String getTitle()
			{
				return title;
			}
		};
	}

	@Override
	@NotNull
	public Collection<ConnectorItem> getItems()
	{
		// Each node is wrapped in a ConnectorItem lambda that returns that node.
		return nodes.stream().map(node -> (ConnectorItem)() -> node).toList();
	}

	@Override
	public boolean isActive()
	{
		return text.isVisible();
	}

	@Override
	public boolean isAvailable()
	{
		return !text.isDisposed();
	}

	@Override
	public boolean isWritable()
	{
		// Writable and text-editable both come from the widget's editable flag.
		return text.getEditable();
	}

	@Override
	public boolean isTextEditable()
	{
		return text.getEditable();
	}

	@Override
	@NotNull
	public View view()
	{
		return new View()
		{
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
				return text.getOffsetAtLine(line);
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
				return getDiffInfo().getKind();
			}
		};
	}

	@Override
	@Nullable
	public Pair2 pairAt(int startLine, int endLine)
	{
		// Both ends must fall inside some node; if either line is outside all nodes, no pair is
		// made.
		final DiffNode first = nodeAt(startLine), last = nodeAt(endLine);
		return first != null && last != null ? new Pair2<>(first, last) : null;
	}

	@Override
	@Nullable
	public Node2 nodeAt(int line)
	{
		for (Node2 node : nodes)
			if (node.getStart() <= line && line < node.getStart() + Math.max(1, node.getLineCount()))
				return node;
		return null;
	}

	@Override
	public int offsetOfLine(int line)
	{
		return text.getOffsetAtLine(line);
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
		text.replaceTextRange(start, length, replacement);
	}

	@Override
	@NotNull
	public StyledText document()
	{
		return text;
	}

	@Override
	public long modificationStamp()
	{
		return stamp;
	}
}
