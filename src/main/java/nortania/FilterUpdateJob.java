/*
 * Connects a filter bar's search text to a table. After start registers it, each search change
 * reruns refresh, which trims the text, hands it to the subclass's applyFilter and then tells the
 * optional callback.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Applies the text of a filter field to a table whenever it changes; an empty text means no filter. */
public abstract class FilterUpdateJob
{
	private final ControlFactory2 filterBar;
	private final TableView table;
	private final @Nullable FilterCallback callback;

	protected FilterUpdateJob(@NotNull ControlFactory2 filterBar, @NotNull TableView table, @Nullable FilterCallback callback)
	{
		this.filterBar = filterBar;
		this.table = table;
		this.callback = callback;
	}

	protected abstract void applyFilter(@Nullable String filterText, boolean mouseSelection, boolean filterButtonTriggered, @NotNull TableView table);

	public void start()
	{
		filterBar.addSearchListener(this::refresh);
	}

	public @Nullable String getFilter()
	{
		final String text = filterBar.getSearchText().trim();
		// Whitespace-only text counts as no filter, so "  " gives null, not an empty string.
		return text.isEmpty() ? null : text;
	}

	public void refresh()
	{
		// Once the table widget is disposed, refresh does nothing and the callback is not told.
		if (table.getTable().isDisposed())
			return;
		final String filter = getFilter();
		// Refresh passes false for both the mouse-selection and the filter-button flags.
		applyFilter(filter, false, false, table);
		if (callback != null)
			callback.filterApplied(filter);
	}
}
