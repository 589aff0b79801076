package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The Window menu of the compare windows: maximize, minimize, full screen and the open windows.
*/
public final class ViewSource extends AbstractMenuFactory
{
	public ViewSource(@NotNull ActionContext context)
	{
		menuBuilder.add(createWindowsMenu(menuModel, context));
	}
}
