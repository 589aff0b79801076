package nortania;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Binds action ids to actions; after {@link #build()} it is the model that menus are populated from.
*/
public class ActionBindings implements MenuModel, ActionRegistry
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final ActionLabeler labels;
	private final ActionContext context;
	private final Map<ActionId, AbstractAction> actions = new LinkedHashMap<>();
	private boolean built;
	private boolean disposed;

	// Constructor -----------------------------------------------------------------------------------------------------
	public ActionBindings(@NotNull ActionLabeler labels, @NotNull ActionContext context)
	{
		this.labels = labels;
		this.context = context;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Binds {@code action} to {@code id}; an action without a label gets the one defined for the id.	*/
	public void bind(@NotNull ActionId id, @NotNull AbstractAction action)
	{
		Check.isTrue(!disposed);
		Check.isTrue(!actions.containsKey(id), "Action bound twice: " + id);

		action.setActionId(id);
		if (action.getLabel() == null)
			action.setName(labels.getLabel(id));
		actions.put(id, action);
	}

	/**	Takes the binding of {@code id} back: menus leave its item out.	*/
	public void unbind(@NotNull ActionId id)
	{
		actions.remove(id);
	}

	/**	Ends the binding: the bound actions compute their enabled state.	*/
	public void build()
	{
		Check.isTrue(!disposed);
		for (AbstractAction action : actions.values())
			action.refresh();
		built = true;
	}

	/**	The model for menus: the bound actions by id.	*/
	@NotNull
	public MenuModel getMenu()
	{
		Check.isTrue(built, "build() first");
		return this;
	}

	@NotNull
	public ActionContext getContext()
	{
		return context;
	}

	/**	Drops all bindings; the bound actions are disabled, so stale menu items do nothing.	*/
	public void dispose()
	{
		for (AbstractAction action : actions.values())
			action.setEnabled(false);
		actions.clear();
		disposed = true;
	}

	@Nullable
	@Override
	public AbstractAction createAction(@NotNull ActionId id)
	{
		return actions.get(id);
	}

	@NotNull
	@Override
	public Set getActionIds()
	{
		return Collections.unmodifiableSet(actions.keySet());
	}

	@Nullable
	@Override
	public AbstractAction getAction(@NotNull ActionId id)
	{
		return actions.get(id);
	}
}
