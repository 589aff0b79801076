package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The action bindings of a popup or application menu, labelled by the menu's source.
*/
public final class MenuActions extends ActionBindings
{
	public MenuActions(@NotNull ActionSource source, @NotNull ActionContext manager)
	{
		super(source, manager.getActionContext());
	}

	/**	Ends the binding; the actions compute their enabled state.	*/
	public void initialize()
	{
		build();
	}

	@NotNull
	public MenuModel getActions()
	{
		return getMenu();
	}
}
