package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The File menu of the compare windows: the new-window commands, close and exit.
*/
public final class CompareMenuFactory extends AbstractMenuFactory
{
	public CompareMenuFactory(@NotNull ActionContext context)
	{
		final ActionGroup file = new ActionGroup(MenuNames.fileMenu());
		addCommonItems(file, menuModel, context);
		file.addSeparator();
		addOptionalItems(file, menuModel, context);
		addSharedItems(file, menuModel, context);
		menuBuilder.add(file);
	}
}
