package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Mix-in of an action that offers a popup menu on its toolbar button: as a split button (arrow part), as the only
	reaction (popup only), or by a long press.
*/
public interface MenuProvider extends HistoryBuilder
{
	/**	Fills the popup menu.	*/
	void fillMenu(@NotNull MenuBuilder menu);

	@Override
	default void fill(@NotNull MenuBuilder menu)
	{
		fillMenu(menu);
	}

	/**	Called when a toolbar button for the action is created.	*/
	default void attach(@NotNull ToolbarItemAdapter item)
	{
	}

	/**	Whether a click opens the popup instead of running the action.	*/
	default boolean isPopupOnly()
	{
		return false;
	}

	/**	Whether the button shows a separate drop-down arrow.	*/
	default boolean isSplit()
	{
		return true;
	}

	/**	Whether the popup can open while the action is disabled.	*/
	default boolean isPopupEnabled()
	{
		return false;
	}
}
