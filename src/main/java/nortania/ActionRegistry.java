package nortania;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Actions registered by id.
*/
public interface ActionRegistry
{
	/**	The ids of all registered actions.	*/
	@NotNull
	Set getActionIds();

	/**	The action registered for {@code id}, if any.	*/
	@Nullable
	AbstractAction getAction(@NotNull ActionId id);
}
