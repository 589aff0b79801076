/*
 * An action on the colour settings page that sets each selected item's colour to the scheme's
 * foreground text colour and reports the change through EditItemAction.changed.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Removes the highlighting of the selected syntax items: they get the text colour. */
final class RemoveItemAction extends ItemAction
{
	private final ColorSettingsPage page;

	RemoveItemAction(@NotNull ColorSettingsPage page, @NotNull ListItem selection)
	{
		super(selection);
		this.page = page;
		setText("Remove");
	}

	@Override
	protected boolean isApplicable(@NotNull ListItem item)
	{
		// Enabled only when something is selected and every selected item carries an annotation.
		return item.getSelectionCount() > 0 && ((List<?>) item.getSelectedItems()).stream().allMatch(i -> ((ColorItem) i).annotation != null);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void perform(@NotNull Object o)
	{
		final List<ColorItem> items = ((ListItem) o).getSelectedItems();
		items.forEach(item -> item.color = page.editorPreview.getScheme().getForegroundText());
		EditItemAction.changed(page, items);
	}
}
