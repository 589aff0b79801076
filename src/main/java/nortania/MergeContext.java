package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;
import java.util.function.IntUnaryOperator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The three panes of a merge view (left, merged, right), each a title made by the subclass over a text; lays them
	out by {@link MergeMode} with the connectors between them ({@link AbstractMergePanel}), colours the merge chunks
	and takes a side into a conflict.
*/
public abstract class MergeContext
{
	private final Panes panes;
	private final TextSettings text;
	private LineSpacingStyledText leftViewer, mergeViewer, rightViewer;
	/**	The two sides of the connector between the merged and the right pane ({@link MergeRightStrategy}).	*/
	final SettingsModel leftModel, rightModel;
	/**	The model of the left pane.	*/
	private final SettingsModel leftPaneModel;
	/**	The connector panel between the merged and the right pane.	*/
	@Nullable
	ConnectorPanel panel;
	/**	Make the side panes follow the scrolling of the merged pane: both, the left, the right one.	*/
	final Connector leftConnector, topConnector, bottomConnector;
	private final ColorSource colors;
	private final MergeRightStrategy strategy;
	private final List<ModeListener> modeListeners = new ArrayList<>();
	private PaneSide activeSide = PaneSide.Merge;

	protected abstract Control createLeftControl(@NotNull Composite parent);

	protected abstract Control createMergeControl(@NotNull Composite parent);

	protected abstract Control createRightControl(@NotNull Composite parent);

	protected MergeContext(@NotNull Composite parent, @NotNull MergeMode mode, boolean showLeft, @NotNull ViewOptions options,
		@NotNull MergeSettings settings, @NotNull TextSettings text, @NotNull LayoutStore weights)
	{
		this.colors = settings.getColors();
		this.text = text;
		panes = new Panes();
		panes.build(mode, parent);
		// The connectors start where the texts do, below the titles.
		panes.setScroll(mergeViewer.getParent().getChildren()[0].computeSize(SWT.DEFAULT, SWT.DEFAULT).y, 0);
		leftPaneModel = new SettingsModel(leftViewer, "Left");
		rightModel = new SettingsModel(rightViewer, "Right");
		leftModel = new SettingsModel(mergeViewer, "Merge");
		strategy = new MergeRightStrategy(this, colors);
		// The sides are taken with the take actions, not with buttons on the bands.
		strategy.setEnabled(false);
		Check.notNull(panel).setViewports(new TextViewport(mergeViewer), new TextViewport(rightViewer));
		leftConnector = new Connector(leftPaneModel, rightModel);
		topConnector = new Connector(leftPaneModel);
		bottomConnector = new Connector(rightModel);
		new ScrollSyncListener(this, leftModel);
		// A side pane resized (by a layout or the window) follows the merged pane again: it kept the place it had at its old size.
		for (StyledText side : new StyledText[] {leftViewer, rightViewer})
			side.addListener(SWT.Resize, e -> leftConnector.refresh());
		rightModel.addListener(event -> strategy.refresh());
		// An edit of a pane resizes the chunks it is in and moves the chunks below it (the connector follows).
		for (LineSpacingStyledText viewer : new LineSpacingStyledText[] {leftViewer, mergeViewer, rightViewer})
			viewer.addExtendedModifyListener(e -> {
				final int line = viewer.getLineAtOffset(e.start), added = viewer.getLineAtOffset(e.start + e.length) - line;
				final int delta = added - (e.replacedText.split("\r\n|\r|\n", -1).length - 1); // CR-only line breaks too
				if (delta == 0)
					return;
				// A chunk border below the edited line moves with the lines; one within removed lines to the end of the new ones.
				final IntUnaryOperator moved = at -> at <= line ? at : Math.max(at + delta, line + added), kept = at -> at;
				final IntUnaryOperator inMerged = viewer == mergeViewer ? moved : kept, inLeft = viewer == leftViewer ? moved : kept, inRight = viewer == rightViewer ? moved : kept;
				final List<MergeNode> nodes = new ArrayList<>();
				for (Node2 each : leftModel.getNodes())
				{
					final MergeNode node = (MergeNode)each;
					final int start = inMerged.applyAsInt(node.getStart()), end = inMerged.applyAsInt(node.getStart() + node.getLineCount());
					final int leftStart = inLeft.applyAsInt(node.getLeftNode().getStart()), leftEnd = inLeft.applyAsInt(node.getLeftNode().getStart() + node.getLeftNode().getLineCount());
					final int rightStart = inRight.applyAsInt(node.getDiffNode().getStart()), rightEnd = inRight.applyAsInt(node.getDiffNode().getStart() + node.getDiffNode().getLineCount());
					nodes.add(new MergeNode(node.getKind(), lines(node.getLeftLines(), leftEnd - leftStart), lines(node.getRightLines(), rightEnd - rightStart),
						lines(node.getMergedLines(), end - start), start, leftStart, rightStart));
				}
				setNodes(nodes);
				// The line colours stay on the edited line, not with the chunks that moved: paint them anew.
				viewer.setLineBackground(0, viewer.getLineCount(), null);
				paintNodes(nodes);
			});
	}

	/**	The lines of a chunk after an edit: only their number counts from here on.	*/
	private static List<String> lines(List<String> lines, int count)
	{
		return count == lines.size() ? lines : Collections.nCopies(count, "\n");
	}

	private static Composite column(Composite parent)
	{
		final Composite column = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout();
		layout.marginWidth = layout.marginHeight = layout.verticalSpacing = 0;
		column.setLayout(layout);
		return column;
	}

	private LineSpacingStyledText viewer(Composite column, Control title, PaneSide side)
	{
		// No preferred width: a long path or line must not widen its column at the cost of the others.
		final GridData titleData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		titleData.widthHint = 0;
		title.setLayoutData(titleData);
		final LineSpacingStyledText viewer = new LineSpacingStyledText(column, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		final GridData viewerData = new GridData(SWT.FILL, SWT.FILL, true, true);
		viewerData.widthHint = 0;
		viewer.setLayoutData(viewerData);
		viewer.setFont(text.getFont(column.getDisplay()));
		viewer.addListener(SWT.Dispose, e -> viewer.getFont().dispose());	// the window's own editor font, as the file compare panes dispose theirs
		viewer.setTabs(text.getTabWidth());
		// The panes take the editor scheme's colours (show), not the theme's: a mode change re-skins them.
		ColorRegistry2.register("own", viewer);
		viewer.addListener(SWT.FocusIn, e -> activeSide = side);
		// The editing keys of the file compare panes (Return indents, Ctrl+Shift+Up/Down moves the line, Ctrl+A, ...).
		MoveLineAction.install(viewer);
		SmartEnterAction.install(viewer, text.getEditorSettings());
		HungryBackspaceAction.install(viewer, text.getEditorSettings());
		ExpandSelectionAction.install(viewer);
		ScrollByLineAction.install(viewer);
		ControlFactory.setup(viewer);
		return viewer;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public Control getControl()
	{
		return panes.getContainer();
	}

	public StyledText getLeftViewer()
	{
		return leftViewer;
	}

	public StyledText getRightViewer()
	{
		return rightViewer;
	}

	public StyledText getMergeViewer()
	{
		return mergeViewer;
	}

	public EditorDocument getLeftDocument()
	{
		return new EditorDocument(leftViewer);
	}

	public EditorDocument getRightDocument()
	{
		return new EditorDocument(rightViewer);
	}

	public EditorDocument getMergeDocument()
	{
		return new EditorDocument(mergeViewer);
	}

	/**	The pane that had the focus last.	*/
	@NotNull
	public PaneSide getActiveSide()
	{
		return activeSide;
	}

	public void setEditable(boolean editable)
	{
		leftViewer.setEditable(editable);
		mergeViewer.setEditable(editable);
		rightViewer.setEditable(editable);
	}

	public void refresh()
	{
		getControl().redraw();
		for (StyledText viewer : new StyledText[] {leftViewer, mergeViewer, rightViewer})
			viewer.redraw();
	}

	public MergeMode getMode()
	{
		return panes.getMode();
	}

	public void addModeListener(@NotNull ModeListener listener)
	{
		modeListeners.add(listener);
	}

	/**	Side by side (one side may be hidden), or left and right above the merged pane.	*/
	public void setMode(@NotNull MergeMode mode)
	{
		final StyledText active = activeSide == PaneSide.Left ? leftViewer : activeSide == PaneSide.Right ? rightViewer : mergeViewer;
		panes.setMode(mode);
		// A side pane hidden with the keys gives them to the merged pane (the toolkit passed them on to the left one, whose file Save then wrote).
		if (!active.isVisible())
		{
			activeSide = PaneSide.Merge;
			mergeViewer.setFocus();
		}
		// A connector hidden by the last layout has dropped its bands: it draws them again once shown.
		strategy.refresh();
	}

	/**	Shows the texts and colours the chunks of the merge.	*/
	void show(@NotNull String left, @NotNull String right, @NotNull MergeViewState state)
	{
		leftViewer.setText(left);
		rightViewer.setText(right);
		final StringBuilder merged = new StringBuilder();
		for (MergeNode node : state.getNodes())
			node.getMergedLines().forEach(merged::append);
		mergeViewer.setText(merged.toString());
		setNodes(state.getNodes());
		// The panes take the colours of the editor scheme (set once the window's theme has been applied).
		for (StyledText viewer : new StyledText[] {leftViewer, mergeViewer, rightViewer})
		{
			viewer.setForeground(colors.getTextColor());
			viewer.setBackground(colors.getEqualBackground());
			// A reload's new texts were taken as edits that moved the old chunks' colours: only the new chunks keep theirs.
			viewer.setLineBackground(0, viewer.getLineCount(), null);
		}
		activeSide = PaneSide.Merge;
		mergeViewer.setFocus();
		paintNodes(state.getNodes());
	}

	private void paintNodes(@NotNull List<? extends Node2> nodes)
	{
		for (Node2 each : nodes)
		{
			final MergeNode node = (MergeNode)each;
			if (node.isEqual())
				continue;
			final Color color = node.isLeftOnly() ? colors.getLeftOnlyBackground() : node.isRightOnly() ? colors.getRightOnlyBackground() : colors.getChangedBackground();
			paint(mergeViewer, node.getStart(), node.getLineCount(), color);
			if (!node.isRightOnly())
				paint(leftViewer, node.getLeftNode().getStart(), node.getLeftNode().getLineCount(), color);
			if (!node.isLeftOnly())
				paint(rightViewer, node.getDiffNode().getStart(), node.getDiffNode().getLineCount(), color);
		}
	}

	/**	Takes the font, tab width and colours of the Text Editors preferences (changed at their OK).	*/
	void applyPreferences()
	{
		final Font old = mergeViewer.getFont();
		final Font font = text.getFont(getControl().getDisplay());
		for (StyledText viewer : new StyledText[] {leftViewer, mergeViewer, rightViewer})
		{
			viewer.setFont(font);
			viewer.setTabs(text.getTabWidth());
			viewer.setForeground(colors.getTextColor());
			viewer.setBackground(colors.getEqualBackground());
			viewer.setLineBackground(0, viewer.getLineCount(), null);
		}
		if (font != old)
			old.dispose();	// another font chosen: the old one is no longer shown
		paintNodes(leftModel.getNodes());
		strategy.refresh();
		refresh();
	}

	private void setNodes(@NotNull List<MergeNode> nodes)
	{
		leftPaneModel.setNodes(nodes.stream().map(MergeNode::getLeftNode).toList());
		rightModel.setNodes(nodes.stream().map(MergeNode::getDiffNode).toList());
		leftModel.setNodes(nodes);
		strategy.refresh();
	}

	/**	The conflict blocks of the merged pane as {start, middle, end} lines, those the merge wrote by their chunks.	*/
	@NotNull
	public List<int[]> getConflicts()
	{
		return getMergeDocument().getConflicts(markers());
	}

	/**	The middle and end marker lines of the conflict chunk starting at a line of the merged pane, none for a side's own line, else null.	*/
	private IntFunction<int[]> markers()
	{
		final Map<Integer, int[]> markers = new HashMap<>();
		for (Node2 each : leftModel.getNodes())
			if (((MergeNode)each).getKind() == MergeNode.Kind.CONFLICT)
				markers.put(each.getStart(), new int[] {each.getStart() + 1 + ((MergeNode)each).getLeftNode().getLineCount(), each.getStart() + each.getLineCount() - 1});
			else // a line of the sides reading like a start marker (a file that shows a conflict, as git's docs do) starts none
				for (int i = each.getStart(); i < Math.min(each.getStart() + each.getLineCount(), mergeViewer.getLineCount()); i++)
				{
					final String line = mergeViewer.getLine(i);
					if (line.startsWith(EditorDocument.START) && java.util.stream.Stream.concat(((MergeNode)each).getLeftLines().stream(), ((MergeNode)each).getRightLines().stream())
						.anyMatch(side -> LineBreaks.stripLineEnd(side).equals(line)))
						markers.put(i, new int[0]);
				}
		return markers::get;
	}

	/**	Takes the lines of one side for the conflict at the caret of the merged pane; false when there is none.	*/
	public boolean take(boolean left)
	{
		final List<? extends Node2> before = leftModel.getNodes();
		final int[] taken = getMergeDocument().takeConflict(left, markers());
		if (taken == null)
			return false;
		// The keys (Save) act on the merged pane again, also when a side pane was passed on the way to the tool bar.
		activeSide = PaneSide.Merge;
		mergeViewer.setFocus();
		final Color color = left ? colors.getLeftOnlyBackground() : colors.getRightOnlyBackground();
		paint(mergeViewer, taken[0], taken[1] - taken[0], color);
		// The conflict is now that side's change (the edit has moved the chunks after it), as many lines as were taken
		// (an edit of the conflict or of the side may have changed their number).
		final List<MergeNode> nodes = new ArrayList<>();
		boolean lastBreak = true;
		for (Node2 each : leftModel.getNodes())
		{
			final MergeNode node = (MergeNode)each;
			// The conflict's chunk may start above the taken lines: a line typed before its first marker joined it. A chunk
			// whose lines were all cut before (with the lines up to the taken conflict) is not that conflict.
			final boolean resolved = node.getStart() <= taken[0] && taken[0] < node.getStart() + Math.max(1, node.getLineCount()) && node.getKind() == MergeNode.Kind.CONFLICT
				&& before.get(nodes.size()).getLineCount() > 0;
			final List<String> merged = resolved ? (left ? node.getLeftLines() : node.getRightLines()) : node.getMergedLines();
			lastBreak &= !resolved || merged.isEmpty() || LineBreaks.endsWithLineBreak(merged.getLast());
			if (resolved)
			{
				// The side taken shows its change, the other side is no longer part of one.
				paint(mergeViewer, node.getStart(), node.getLineCount(), color);
				paint(leftViewer, node.getLeftNode().getStart(), node.getLeftNode().getLineCount(), left ? color : null);
				paint(rightViewer, node.getDiffNode().getStart(), node.getDiffNode().getLineCount(), left ? null : color);
			}
			nodes.add(new MergeNode(resolved ? (left ? MergeNode.Kind.LEFT : MergeNode.Kind.RIGHT) : node.getKind(), node.getLeftLines(),
				node.getRightLines(), resolved ? lines(merged, node.getLineCount()) : merged, node.getStart(), node.getLeftNode().getStart(), node.getDiffNode().getStart()));
		}
		// The side's last line ends its file without a line break: so does the merged file (not when the side's lines of
		// the conflict were all deleted before: nothing was taken).
		final int eol = mergeViewer.getText().endsWith("\r\n") ? 2 : 1;
		if (!lastBreak && taken[0] < taken[1] && taken[1] == mergeViewer.getLineCount() - 1)
		{
			mergeViewer.replaceTextRange(mergeViewer.getCharCount() - eol, eol, "");
			// That edit painted the conflict as it was (and cut its last line off): the chunks are painted as taken.
			for (StyledText viewer : new StyledText[] {leftViewer, mergeViewer, rightViewer})
				viewer.setLineBackground(0, viewer.getLineCount(), null);
			paintNodes(nodes);
		}
		setNodes(nodes);
		// The taken lines may be the next conflict below the view, or the first one above it: shown as the first change at open.
		if (mergeViewer.getLinePixel(taken[0]) < 0 || mergeViewer.getLinePixel(taken[1]) > mergeViewer.getClientArea().height)
			mergeViewer.setTopIndex(Math.max(0, taken[0] - 3));
		return true;
	}

	private static void paint(StyledText viewer, int start, int count, Color color)
	{
		count = Math.min(count, viewer.getLineCount() - start);
		if (count > 0)
			viewer.setLineBackground(start, count, color);
	}

	/**	Scrolls side panes to the lines that match the top line of the merged pane.	*/
	final class Connector
	{
		private final SettingsModel[] targets;

		Connector(SettingsModel... targets)
		{
			this.targets = targets;
		}

		void collectLines(@NotNull ScrollEvent event)
		{
			follow(event.getFirstVisibleLine());
		}

		void refresh()
		{
			follow(mergeViewer.getTopIndex());
		}

		private void follow(int line)
		{
			final Node2 node = leftModel.nodeAt(line);
			for (SettingsModel target : targets)
			{
				if (!(node instanceof MergeNode chunk))
					continue;
				final DiffNode2 side = target == leftPaneModel ? chunk.getLeftNode() : chunk.getDiffNode();
				// A conflict shows the left lines after its start marker, the right ones after its middle marker: each side follows its own part.
				final int from = chunk.getKind() != MergeNode.Kind.CONFLICT ? chunk.getStart() : side == chunk.getLeftNode() ? chunk.getStart() + 1 : chunk.getStart() + chunk.getLeftNode().getLineCount() + 2;
				// The part of the top line scrolled away in the merged pane is scrolled away in the side pane too.
				final int top = side.getStart() + Math.max(0, Math.min(line - from, side.getLineCount() - 1));
				int pixel = target.document().getLinePixel(top) + target.document().getTopPixel() - mergeViewer.getLinePixel(line);
				// The merged pane at its end takes a side to its end too when less than a screenful is left there (its last lines, which the merge left out, come into view).
				final ScrollBar bar = mergeViewer.getVerticalBar(), sideBar = target.document().getVerticalBar();
				if (mergeViewer.getTopPixel() > 0 && bar != null && sideBar != null && bar.getSelection() + bar.getThumb() >= bar.getMaximum()
					&& sideBar.getMaximum() - sideBar.getThumb() - pixel < sideBar.getThumb())
					pixel = Math.max(pixel, sideBar.getMaximum() - sideBar.getThumb());
				target.document().setTopPixel(pixel);
			}
			strategy.refresh();
		}
	}

	/**	Lays out the panes by mode: the left, merged and right pane with the connectors between them.	*/
	private final class Panes
		extends AbstractMergePanel
	{
		Panes()
		{
			super(false, () -> colors.getEqualColor(true));
		}

		@Override
		protected Control buildLeftControl(Composite parent)
		{
			final Composite column = column(parent);
			leftViewer = viewer(column, createLeftControl(column), PaneSide.Left);
			return column;
		}

		@Override
		protected Control buildMergeControl(Composite parent)
		{
			final Composite column = column(parent);
			mergeViewer = viewer(column, createMergeControl(column), PaneSide.Merge);
			return column;
		}

		/**	The right pane.	*/
		@Override
		protected Control buildLeftBar(Composite parent)
		{
			final Composite column = column(parent);
			rightViewer = viewer(column, createRightControl(column), PaneSide.Right);
			return column;
		}

		/**	The connector between the left and the merged pane.	*/
		@Override
		protected Control buildRightControl(Composite parent)
		{
			return new ConnectorPanel(() -> colors.getEqualColor(true), parent);
		}

		/**	The connector between the merged and the right pane.	*/
		@Override
		protected Control buildRightBar(Composite parent)
		{
			panel = new ConnectorPanel(() -> colors.getEqualColor(true), parent);
			return panel;
		}

		@Override
		protected int getBottomSize()
		{
			return 0;
		}

		@Override
		protected void onLayoutChanged()
		{
			for (ModeListener listener : List.copyOf(modeListeners))
				listener.onChange();
		}
	}
}
