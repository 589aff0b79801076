package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The Tools menu of the compare windows: preferences and the tool commands.
*/
public final class Chooser extends AbstractMenuFactory
{
	public Chooser(@NotNull ActionContext context)
	{
		menuBuilder.add(createMainMenu(menuModel, context));
	}
}
