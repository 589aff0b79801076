package nortania;

import org.jetbrains.annotations.NotNull;

/**	The cancel flag of a {@link ProgressController} and the "Stop" action that sets it.	*/
public final class ProgressState
{
	private volatile boolean cancelled;
	@NotNull
	private final AbstractAction cancelAction = new AbstractAction("Stop")
	{
		@Override
		protected void perform()
		{
			cancelled = true;
		}
	};

	public boolean isRunning()
	{
		return cancelled;
	}

	public void setRunning(boolean cancelled)
	{
		this.cancelled = cancelled;
	}

	public void reset()
	{
		cancelled = false;
	}

	@NotNull
	public AbstractAction getCancelAction()
	{
		return cancelAction;
	}
}
