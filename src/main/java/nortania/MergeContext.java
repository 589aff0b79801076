package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The three panes of a merge view (left, merged, right), each a title made by the subclass over a text; lays them
	out by {@link MergeMode}, colours the merge chunks and takes a side into a conflict.
*/
public abstract class MergeContext
{
	private static final String WEIGHTS = "merge.weights";

	private final SashForm root;
	private final SashForm top;
	private final Composite bottom;
	private final Composite leftColumn, mergeColumn, rightColumn;
	private final LineSpacingStyledText leftViewer, mergeViewer, rightViewer;
	/**	The models of the left and right panes, and of the merged pane.	*/
	final SettingsModel leftModel, rightModel, mergeModel;
	/**	The connector panel between the merged and the right pane; these layouts have none.	*/
	@Nullable
	ConnectorPanel panel;
	/**	Make the side panes follow the scrolling of the merged pane: both, the left, the right one.	*/
	final Connector leftConnector, topConnector, bottomConnector;
	private final ColorSource colors;
	private final LayoutStore weights;
	private final List<ModeListener> modeListeners = new ArrayList<>();
	private MergeMode mode;
	private PaneSide activeSide = PaneSide.Merge;

	protected abstract Control createLeftControl(@NotNull Composite parent);

	protected abstract Control createMergeControl(@NotNull Composite parent);

	protected abstract Control createRightControl(@NotNull Composite parent);

	protected MergeContext(@NotNull Composite parent, @NotNull MergeMode mode, boolean showLeft, @NotNull ViewOptions options,
		@NotNull MergeSettings settings, @NotNull TextSettings text, @NotNull LayoutStore weights)
	{
		this.colors = settings.getColors();
		this.weights = weights;
		root = new SashForm(parent, SWT.VERTICAL);
		top = new SashForm(root, SWT.HORIZONTAL);
		leftColumn = column();
		leftViewer = viewer(leftColumn, createLeftControl(leftColumn), PaneSide.Left, text);
		mergeColumn = column();
		mergeViewer = viewer(mergeColumn, createMergeControl(mergeColumn), PaneSide.Merge, text);
		rightColumn = column();
		rightViewer = viewer(rightColumn, createRightControl(rightColumn), PaneSide.Right, text);
		bottom = new Composite(root, SWT.NONE);
		bottom.setLayout(new FillLayout());
		top.addListener(SWT.Resize, e -> weights.setWeights(WEIGHTS, top.getWeights()));
		leftModel = new SettingsModel(leftViewer, "Left");
		rightModel = new SettingsModel(rightViewer, "Right");
		mergeModel = new SettingsModel(mergeViewer, "Merge");
		leftConnector = new Connector(leftModel, rightModel);
		topConnector = new Connector(leftModel);
		bottomConnector = new Connector(rightModel);
		new ScrollSyncListener(this, mergeModel);
		setMode(mode);
	}

	private Composite column()
	{
		final Composite column = new Composite(top, SWT.NONE);
		final GridLayout layout = new GridLayout();
		layout.marginWidth = layout.marginHeight = 0;
		column.setLayout(layout);
		return column;
	}

	private LineSpacingStyledText viewer(Composite column, Control title, PaneSide side, TextSettings settings)
	{
		title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		final LineSpacingStyledText viewer = new LineSpacingStyledText(column, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		viewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer.setFont(settings.getFont(column.getDisplay()));
		viewer.setTabs(settings.getTabWidth());
		viewer.addListener(SWT.FocusIn, e -> activeSide = side);
		return viewer;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public Control getControl()
	{
		return root;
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
		root.redraw();
		for (StyledText viewer : new StyledText[] {leftViewer, mergeViewer, rightViewer})
			viewer.redraw();
	}

	public MergeMode getMode()
	{
		return mode;
	}

	public void addModeListener(@NotNull ModeListener listener)
	{
		modeListeners.add(listener);
	}

	/**	Side by side (one side may be hidden), or left and right above the merged pane.	*/
	public void setMode(@NotNull MergeMode mode)
	{
		if (this.mode == mode)
			return;
		this.mode = mode;
		final boolean split = mode == MergeMode.LEFT_RIGHT_MERGE;
		mergeColumn.setParent(split ? bottom : top);
		if (!split)
			mergeColumn.moveBelow(leftColumn);
		leftColumn.setVisible(mode != MergeMode.MERGE_RIGHT);
		rightColumn.setVisible(mode != MergeMode.LEFT_MERGE);
		root.setMaximizedControl(split ? null : top);
		if (!split)
			top.setWeights(weights.getWeights(WEIGHTS, new int[] {1, 1, 1}));
		root.layout(true, true);
		for (ModeListener listener : List.copyOf(modeListeners))
			listener.onChange();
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
		leftModel.setNodes(state.getNodes().stream().map(MergeNode::getLeftNode).toList());
		rightModel.setNodes(state.getNodes().stream().map(MergeNode::getDiffNode).toList());
		mergeModel.setNodes(state.getNodes());
		activeSide = PaneSide.Merge;
		mergeViewer.setFocus();
		for (MergeNode node : state.getNodes())
		{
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

	/**	Takes the lines of one side for the conflict at the caret of the merged pane; false when there is none.	*/
	public boolean take(boolean left)
	{
		final int[] taken = getMergeDocument().takeConflict(left);
		if (taken != null)
			paint(mergeViewer, taken[0], taken[1] - taken[0], left ? colors.getLeftOnlyBackground() : colors.getRightOnlyBackground());
		return taken != null;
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
			final Node2 node = mergeModel.nodeAt(line);
			for (SettingsModel target : targets)
			{
				if (!(node instanceof MergeNode chunk))
					continue;
				final DiffNode2 side = target == leftModel ? chunk.getLeftNode() : chunk.getDiffNode();
				target.document().setTopIndex(side.getStart() + Math.min(line - chunk.getStart(), Math.max(0, side.getLineCount() - 1)));
			}
		}
	}
}
