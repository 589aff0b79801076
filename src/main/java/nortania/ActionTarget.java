package nortania;

import org.jetbrains.annotations.NotNull;

/**
	What menu entries of action ids are added for: names the entries, by default with the id itself.
*/
public interface ActionTarget extends ActionLabeler
{
	@NotNull
	@Override
	default String getLabel(@NotNull ActionId action)
	{
		return action.getValue();
	}
}
