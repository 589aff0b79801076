package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Creates the binding of an action id, with its label, when the id is added to a menu.
*/
@FunctionalInterface
public interface ActionCreator
{
	ActionHandle create(@NotNull ActionId action, @NotNull String label);
}
