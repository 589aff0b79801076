package nortania;

import org.jetbrains.annotations.NotNull;

/** Resets all editor colours to the defaults of the light or dark scheme. */
final class ResetAllAction extends AbstractAction
{
	private final ColorSettingsPage page;

	ResetAllAction(@NotNull ColorSettingsPage page, @NotNull String text)
	{
		this.page = page;
		setText(text);
	}

	@Override
	protected void perform()
	{
		page.applyScheme(page.defaultScheme(), false);
		page.viewer.refresh();
	}
}
