package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Opens the text settings (tab size, line numbers, whitespace) of the compare panes.
*/
final class TextSettingsAction extends AbstractAction
{
	private final PanelFactory settings;
	private final DialogOwner owner;

	TextSettingsAction(@NotNull PanelFactory settings, @NotNull DialogOwner owner)
	{
		super("Text Settings...");
		this.settings = settings;
		this.owner = owner;
	}

	@Override
	protected void execute()
	{
		new TextSettingsPage(settings, BrowseMode.of(owner)).open(OptionHandler.NONE);
	}
}
