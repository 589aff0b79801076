package nortania;

import org.jetbrains.annotations.NotNull;

/** Imports the editor colours from a .yml file. */
final class ImportAction extends AbstractAction
{
	private final ColorSettingsPage page;

	ImportAction(@NotNull ColorSettingsPage page, @NotNull String text)
	{
		this.page = page;
		setText(text);
	}

	@Override
	protected void perform()
	{
		page.importColoring();
	}
}
