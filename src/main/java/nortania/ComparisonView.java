package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	A preview of the differences of the current item of type T: a unified line diff of its two files.	*/
public abstract class ComparisonView<T>
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final ActionContext host;
	private final ViewHost viewHost;
	private final Model model;
	private final List items = new ArrayList();
	@Nullable
	private DiffContentsModel contents;
	@Nullable
	private T current;
	@Nullable
	private StyledText text;
	@NotNull
	private ComparisonConfig config = ComparisonConfig.None;
	private int firstChangeLine;
	/**	The characters of a line the preview shows: Pango drew a 1 MB line (a minified script) garbled, in seconds at each repaint.	*/
	private static final int MAX_LINE = 10000;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected ComparisonView(@NotNull ActionContext host, ViewHost viewHost, @NotNull Model model, ToolSettings settings)
	{
		this.host = host;
		this.viewHost = viewHost;
		this.model = model;
	}

	// Hooks -----------------------------------------------------------------------------------------------------------
	@NotNull
	protected abstract String getTitle();

	@Nullable
	protected abstract T selectAdjacentChange(int direction);

	@NotNull
	protected abstract Object getItemState(@NotNull T item);

	protected abstract void reset();

	protected abstract void refreshItem(@NotNull T item, @NotNull RefreshMode mode, @NotNull ComparisonConfig config, boolean forceRefresh);

	protected abstract void setMode(@NotNull ComparisonConfig config);

	// Accessing -------------------------------------------------------------------------------------------------------
	/**	The diff annotations of the preview's contents model.	*/
	@NotNull
	protected final List getItems()
	{
		return items;
	}

	@NotNull
	protected final Model getModel()
	{
		return model;
	}

	protected final void register(@NotNull DiffContentsModel contents)
	{
		this.contents = contents;
	}

	@Nullable
	public final T getCurrent()
	{
		return current;
	}

	@NotNull
	private ComparisonConfig getConfig()
	{
		return config;
	}

	/**	Sets how lines are compared (e.g. from the Compare preferences) and compares the current item again.	*/
	public final void setConfig(@NotNull ComparisonConfig config)
	{
		this.config = config;
		update();
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public final void show(@NotNull T item, @NotNull RefreshMode mode)
	{
		// the same file again (a Refresh, Synchronize or file compare rebuilt its node) keeps the place the preview was scrolled to
		final boolean same = current != null && getItemState(current).equals(getItemState(item));
		current = item;
		viewHost.setTitle(getTitle());
		refresh();
		refreshItem(item, same ? RefreshMode.KEEP_POSITION : mode, getConfig(), false);
	}

	public final void showNothing()
	{
		current = null;
		viewHost.setTitle(getTitle());
		reset();
	}

	/**	Selects and shows the next (1) or previous (-1) changed item; false if there is none.	*/
	public final boolean showAdjacentChange(int direction)
	{
		final T item = selectAdjacentChange(direction);
		if (item != null && item != current)
			show(item, RefreshMode.TO_FIRST_CHANGE);
		return item != null;
	}

	/**	Renders the current item's line diff as the contents model computed it.	*/
	public final void refresh()
	{
		if (text == null)
		{
			text = new StyledText(viewHost.getParent(), SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY);
			ControlFactory.setup(text);
			viewHost.getParent().layout();
		}
		text.setStyleRange(null);
		final SyncPanel panel = contents != null ? contents.getContents() : null;
		if (!(current instanceof DiffItem) || panel == null)
		{
			text.setText("");
			return;
		}
		final SideLines left = panel.getLines(DiffSide.LEFT);
		final SideLines right = panel.getLines(DiffSide.RIGHT);
		final StringBuilder sb = new StringBuilder();
		final List<int[]> marks = new ArrayList<>();
		firstChangeLine = -1;
		final int added = DisplayUtil.isDarkTheme() ? SWT.COLOR_GREEN : SWT.COLOR_DARK_GREEN; // readable on the dark theme's background
		int l = 0;
		int row = 0;
		for (SeqBlock b : (List<SeqBlock>) panel.getDiffs(true))
		{
			row += append(sb, marks, "  ", left, l, b.getLeftFrom(), SWT.NONE, 0);
			if (firstChangeLine < 0)
				firstChangeLine = row;
			// a long changed line is shown from just before its first changed character
			final String removed = b.getLeftFrom() < b.getLeftTo() ? left.getText(b.getLeftFrom()) : "";
			final String put = b.getRightFrom() < b.getRightTo() ? right.getText(b.getRightFrom()) : "";
			int column = 0;
			while (column < Math.min(removed.length(), put.length()) && removed.charAt(column) == put.charAt(column))
				column++;
			row += append(sb, marks, "- ", left, b.getLeftFrom(), b.getLeftTo(), SWT.COLOR_RED, column);
			row += append(sb, marks, "+ ", right, b.getRightFrom(), b.getRightTo(), added, column);
			l = b.getLeftTo();
		}
		final DiffItem pair = (DiffItem)current;
		// a binary or too large pair is not diffed: its sides' details differ as a whole; so do a side that can't be read and its read error
		final FileContents sides = panel instanceof FileComparison comparison ? comparison.getContents() : null;
		final boolean undiffed = (panel.isEmpty() || sides != null && (sides.getLeft().isFailed() || sides.getRight().isFailed())) && !left.getName().equals(right.getName());
		if (java.nio.file.Files.isRegularFile(pair.getLeftPath()) && java.nio.file.Files.isRegularFile(pair.getRightPath()) && !undiffed)
			append(sb, marks, "  ", left, l, left.getLineCount(), SWT.NONE, 0);
		else	// a file on one side only: the model computes no diff, all its lines are removed or added
		{
			append(sb, marks, "- ", left, 0, rows(left), SWT.COLOR_RED, 0);
			append(sb, marks, "+ ", right, 0, rows(right), added, 0);
		}
		final int top = text.getTopIndex();	// a new scan's reset renders the lines again: they stay in view
		text.setText(sb.toString());
		text.setTopIndex(top);
		// all at once: a call a line froze the window for a minute on 100,000 changed lines
		text.setStyleRanges(marks.stream().map(m -> new org.eclipse.swt.custom.StyleRange(m[0], m[1], text.getDisplay().getSystemColor(m[2]), null))
			.toArray(org.eclipse.swt.custom.StyleRange[]::new));
	}

	public final void reload()
	{
		if (current != null)
			refreshItem(current, RefreshMode.KEEP_POSITION, getConfig(), true);
	}

	public final void update()
	{
		setMode(getConfig());
	}

	public final void runOnUi(@NotNull Runnable runnable)
	{
		UiThread.runOnUi(runnable, viewHost.getParent());	// dropped once the window is closed (a pending preview threw 'Widget is disposed')
	}

	public final void runTask(@NotNull Runnable task, @Nullable Object guard)
	{
		host.getExecutor().execute(() -> runOnUi(task));
	}

	/**	Renders the computed contents again, then goes to the first change or keeps the scroll position.	*/
	public final void refreshAll(@NotNull RefreshMode mode, boolean keepSelection)
	{
		final int top = text != null ? text.getTopIndex() : 0;
		final org.eclipse.swt.graphics.Point selection = text != null ? text.getSelection() : null;
		refresh();
		if (mode == RefreshMode.TO_FIRST_CHANGE)	// a file without a diff (on one side only, unchanged) from its top, not where the file before was scrolled to
		{
			text.setTopIndex(Math.max(0, firstChangeLine - 2));
			text.setCaretOffset(text.getOffsetAtLine(Math.max(0, firstChangeLine)));
		}
		else if (mode == RefreshMode.KEEP_POSITION)
		{
			text.setTopIndex(top);
			if (keepSelection && selection != null && selection.y <= text.getCharCount())
				text.setSelection(selection);
		}
	}

	/**	Shows the sizes of two images instead of a text diff.	*/
	public final void showResult(@NotNull LoadResult result)
	{
		refresh();
		if (text != null)
			text.setText("Images " + result.path() + ": " + describe(result.left()) + " vs. " + describe(result.right()));
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private static String describe(@Nullable FileSnapshot image)
	{
		return image == null ? "none" : image.image.width + "x" + image.image.height;
	}

	/**	The side's rows less the empty row after a last line break.	*/
	private static int rows(SideLines lines)
	{
		final int count = lines.getLineCount();
		return count > 0 && lines.getText(count - 1).length() == 0 ? count - 1 : count;
	}

	/**	Appends the text rows [from, to) of the side with the prefix, marked in the colour unless NONE, a long one from about {@code column}; returns their count.	*/
	private static int append(StringBuilder sb, List<int[]> marks, String prefix, SideLines lines, int from, int to, int color, int column)
	{
		int count = 0;
		for (int i = from; i < to; i++)
		{
			if (lines.getType(i) != ContentType.text || i == rows(lines))	// the empty row after a last line break is no line ('+ ' for a final line break added)
				continue;
			String line = LineBreaks.stripLineEnd(lines.getText(i));
			if (line.length() > MAX_LINE)
			{
				final int start = Math.max(0, Math.min(column - 100, line.length() - MAX_LINE));
				line = (start > 0 ? "…" : "") + line.substring(start, start + MAX_LINE) + (start + MAX_LINE < line.length() ? "…" : "");
			}
			if (color != SWT.NONE)
				marks.add(new int[] { sb.length(), prefix.length() + line.length(), color });
			sb.append(prefix).append(line).append('\n');
			count++;
		}
		return count;
	}
}
