package nortania;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
	Where actions are bound and run: gives the executor for their work.
*/
public interface ActionContext extends ActionTarget, ActionCreator
{
	@NotNull
	Executor getExecutor();

	/**	The context the actions of a menu run in: this one.	*/
	@NotNull
	default ActionContext getActionContext()
	{
		return this;
	}

	/**	What the menu entries are added for: this context.	*/
	@NotNull
	default ActionTarget getActionTarget()
	{
		return this;
	}

	/**	The handle of an entry added to a menu; its action is bound later, by id.	*/
	@Override
	default ActionHandle create(@NotNull ActionId action, @NotNull String label)
	{
		return new ActionHandle(action, label, null);
	}
}
