/*
 * Holds an action id with its label and an action that may be null; all three are set once in the
 * constructor and only read afterwards.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	An action id bound to its label and, once created, its action.
*/
public final class ActionHandle
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final ActionId id;
	private final String label;
	/**
	 * Null when the handle is made before any action exists, as the default create of
	 * ActionContext does, so callers must check it.
	 */
	@Nullable
	private final AbstractAction action;

	// Constructor -----------------------------------------------------------------------------------------------------
	public ActionHandle(@NotNull ActionId id, @NotNull String label, @Nullable AbstractAction action)
	{
		this.id = id;
		this.label = label;
		this.action = action;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public ActionId getId()
	{
		return id;
	}

	@NotNull
	public String getLabel()
	{
		return label;
	}

	@Nullable
	public AbstractAction getAction()
	{
		return action;
	}
}
