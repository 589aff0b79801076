/*
 * An action that applies the page's default scheme to each selected colour item and reports the
 * change through EditItemAction.changed.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Resets the selected items to the colours of the default scheme. */
final class ResetItemAction extends ItemAction
{
	private final ColorSettingsPage page;

	ResetItemAction(@NotNull ColorSettingsPage page, @NotNull ListItem selection)
	{
		super(selection);
		this.page = page;
		setText("Reset to Default");
	}

	@Override
	protected boolean isApplicable(@NotNull ListItem item)
	{
		// Unlike removal, any non-empty selection qualifies.
		return item.getSelectionCount() > 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void perform(@NotNull Object o)
	{
		final List<ColorItem> items = ((ListItem) o).getSelectedItems();
		// Fetched once so that every item is reset against the same scheme object.
		final EditorColorScheme defaults = page.defaultScheme();
		items.forEach(item -> item.apply(defaults, true));
		EditItemAction.changed(page, items);
	}
}
