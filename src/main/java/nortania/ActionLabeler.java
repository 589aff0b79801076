package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Yields the label shown for an action id.
*/
@FunctionalInterface
public interface ActionLabeler
{
	@NotNull
	String getLabel(@NotNull ActionId action);
}
