/*
 * A settings page listing the external tools, each row showing the tool's name and its file name
 * pattern in parentheses, with buttons to add, edit and move tools up, and a field for the 7-Zip
 * executable. Edits change the page's item list and redraw it, and store passes that list and the
 * 7-Zip path to ExternalTools.
 */
package nortania;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.layout.GridData;
import org.jetbrains.annotations.NotNull;

/** The "Tools" page: the external tools of the file manager and the 7-Zip executable. */
public final class ToolsSettingsPage extends ListPage<ToolEntry>
{
	private final ExternalTools tools;
	private TextField sevenZip;

	@SuppressWarnings("unchecked")
	public ToolsSettingsPage(@NotNull ExternalTools tools, @NotNull AppContext context, @NotNull BrowseMode owner)
	{
		super("Tools", tools.getTools(), t -> t.getName() + "  (" + t.getFileNamePattern() + ")", owner);
		this.tools = tools;
	}

	@Override
	protected void addButtons()
	{
		button(UiStrings.withEllipsis("Add"), () -> new ToolDialog(UiStrings.addText(), owner).showAdd(null, t -> {
			items.add((ToolEntry) t);
			refresh();
		}));
		button(UiStrings.withEllipsis("Edit"), () -> {
			final ToolEntry selected = getSelected();
			if (selected == null)
				return;
			// a copy: the tools in use keep their settings until OK
			final ToolEntry copy = new ToolEntry(selected.toolId, selected.getName(), selected.getFileNamePattern(), selected.getCommand().getCommand(), selected.getCommand().getParameters(), selected.getWorkingDirectory());
			new ToolDialog(UiStrings.editText(), owner).showEdit(copy, () -> {
				// The copy is put at the index where the selected entry stood, which indexOf looks
				// up in items.
				items.set(items.indexOf(selected), copy);
				refresh();
			});
		});
		button("Move Up", () -> {
			final int index = list.getSelectionIndex();
			// This skips index 0, the top row, and -1, no selection. For example, index 3 swaps
			// rows 3 and 2 and keeps the moved row selected.
			if (index > 0)
			{
				Collections.swap(items, index, index - 1);
				list.select(index - 1);
				refresh();
			}
		});
		// The base class adds its own buttons after these; the 7-Zip field comes next, spanning
		// two grid columns.
		super.addButtons();
		sevenZip = TextField.createSingle(null, panel);
		sevenZip.setHint("7-Zip executable");
		sevenZip.setText(String.valueOf(tools.getSevenZipPath()));
		sevenZip.getControl().setLayoutData(new GridData(org.eclipse.swt.SWT.FILL, org.eclipse.swt.SWT.TOP, true, false, 2, 1));
	}

	@Override
	protected void store(@NotNull List<ToolEntry> items)
	{
		tools.setTools(items);
		// A null path leaves the stored 7-Zip path as it was.
		final String path = sevenZip.getNonEmptyText();
		if (path != null)
			tools.setSevenZipPath(PathUtils.expandPath(path)); // '~' the home folder, as the next start reads it
	}
}
