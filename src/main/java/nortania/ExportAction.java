package nortania;

import org.jetbrains.annotations.NotNull;

/** Exports the editor colours to a .yml file. */
final class ExportAction extends AbstractAction
{
	private final ColorSettingsPage page;

	ExportAction(@NotNull ColorSettingsPage page, @NotNull String text)
	{
		this.page = page;
		setText(text);
	}

	@Override
	protected void perform()
	{
		page.exportColoring();
	}
}
