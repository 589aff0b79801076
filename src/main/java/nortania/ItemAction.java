package nortania;

import org.jetbrains.annotations.NotNull;

/** An action on the selection of a list; enabled while {@link #isEnabledFor} accepts the selection. */
public abstract class ItemAction extends AbstractAction
{
	private final ListItem item;

	protected ItemAction(@NotNull ListItem item)
	{
		this.item = item;
	}

	protected boolean isApplicable(@NotNull ListItem item)
	{
		return true;
	}

	protected boolean isEnabledFor(@NotNull Object o)
	{
		return isApplicable((ListItem) o);
	}

	protected abstract void perform(@NotNull Object o);

	@Override
	protected final void perform()
	{
		perform(item);
	}

	@Override
	public boolean isEnabled()
	{
		return isEnabledFor(item);
	}

	/**	Recomputes the enabled state from the selection.	*/
	protected final void setEnabled()
	{
		setEnabled(isEnabledFor(item));
	}

	/**	Sets the key stroke of the action.	*/
	protected final void setImageDescriptor(ChangeLocation stroke)
	{
		setLocation(stroke);
	}
}
