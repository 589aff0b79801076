package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Creates the action to show for an action id in a menu or toolbar.
*/
@FunctionalInterface
public interface ItemBuilder
{
	/**	The action for {@code id}, or {@code null} to leave it out.	*/
	@Nullable
	AbstractAction createAction(@NotNull ActionId id);
}
