package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * The content of a popup menu that a control offers (recent entries, choices), filled each time the popup is shown;
 * {@link HistoryItems} is the implementation, {@link Menus} shows it. A {@code null} content means the control offers
 * no menu.
 */
public interface HistoryChange
{
	/**
	 * Fills the menu with the current content.
	 */
	void fill(@NotNull MenuBuilder menu);
}
