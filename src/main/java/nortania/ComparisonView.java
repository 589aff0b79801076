package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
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
		return contents != null ? contents.getMode() : ComparisonConfig.None;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public final void show(@NotNull T item, @NotNull RefreshMode mode)
	{
		current = item;
		viewHost.setTitle(getTitle());
		refresh();
		refreshItem(item, mode, getConfig(), true);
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

	/**	Renders the current item's line diff.	*/
	public final void refresh()
	{
		if (text == null)
		{
			text = new StyledText(viewHost.getParent(), SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY);
			viewHost.getParent().layout();
		}
		text.setStyleRange(null);
		if (!(current instanceof DiffItem item))
		{
			text.setText("");
			return;
		}
		final List<String> left = readLines(item.getLeftPath());
		final List<String> right = readLines(item.getRightPath());
		final StringBuilder sb = new StringBuilder();
		final List<int[]> marks = new ArrayList<>();
		int l = 0;
		for (DiffBlock b : DiffRunner.diff(left, right, String::equals, 0, 0))
		{
			for (; l < b.getLeftFrom(); l++)
				sb.append("  ").append(left.get(l)).append('\n');
			for (; l <= b.getLeftTo(); l++)
				append(sb, marks, "- ", left.get(l), SWT.COLOR_RED);
			for (int r = b.getRightFrom(); r <= b.getRightTo(); r++)
				append(sb, marks, "+ ", right.get(r), SWT.COLOR_DARK_GREEN);
		}
		for (; l < left.size(); l++)
			sb.append("  ").append(left.get(l)).append('\n');
		text.setText(sb.toString());
		for (int[] m : marks)
			text.setStyleRange(new org.eclipse.swt.custom.StyleRange(m[0], m[1], text.getDisplay().getSystemColor(m[2]), null));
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
		UiThread.runOnUi(runnable, this);
	}

	public final void runTask(@NotNull Runnable task, @Nullable Object guard)
	{
		host.getExecutor().execute(() -> runOnUi(task));
	}

	public final void refreshAll(@NotNull RefreshMode mode, boolean keepSelection)
	{
		refresh();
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

	private static void append(StringBuilder sb, List<int[]> marks, String prefix, String line, int color)
	{
		marks.add(new int[] { sb.length(), prefix.length() + line.length(), color });
		sb.append(prefix).append(line).append('\n');
	}

	@NotNull
	private static List<String> readLines(@NotNull Path path)
	{
		try
		{
			return Files.isRegularFile(path) ? new Codec(null).decode(Files.readAllBytes(path)).lines().toList() : List.of();
		}
		catch (java.io.IOException e)
		{
			return List.of("<" + e.getMessage() + ">");
		}
	}
}
