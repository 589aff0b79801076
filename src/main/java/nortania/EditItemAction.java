/*
 * Lets the user pick a new colour for an editable colour item in a colour dialog, then pushes the
 * change into the page's preview scheme, preview and tree.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Edits the colour of the selected item in a colour dialog. */
final class EditItemAction extends ItemAction
{
	private final ColorSettingsPage page;
	private final Shell shell;

	EditItemAction(@NotNull ColorSettingsPage page, @NotNull ListItem selection, @NotNull Shell shell)
	{
		super(selection);
		this.page = page;
		this.shell = shell;
		setText(UiStrings.withEllipsis("Edit"));
	}

	@Override
	protected boolean isApplicable(@NotNull ListItem item)
	{
		// Only values that are editable ColorItems qualify.
		return item.getValue() instanceof ColorItem colorItem && colorItem.isEditable();
	}

	@Override
	protected void perform(@NotNull Object o)
	{
		final ColorItem item = (ColorItem) ((ListItem) o).getValue();
		final ColorDialog dialog = new ColorDialog(shell);
		if (item.color != null)
			dialog.setRGB(item.color.getRGB());
		// open() returns null when the dialog is cancelled, and the item keeps its colour.
		final RGB rgb = dialog.open();
		if (rgb == null)
			return;
		item.color = new Color(rgb);
		changed(page, List.of(item));
	}

	/**	Shows changed item colours in the preview and the tree.	*/
	static void changed(@NotNull ColorSettingsPage page, @NotNull List<ColorItem> items)
	{
		// Each colour is applied to the scheme before the two refreshes, so they read the new
		// colours.
		items.forEach(item -> item.apply(page.editorPreview.getScheme()));
		page.editorPreview.refresh();
		page.viewer.refresh();
	}
}
