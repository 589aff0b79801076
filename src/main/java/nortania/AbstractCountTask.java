package nortania;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The Find/Stop button of a search panel: starts the task subclasses create in the background, or stops it.	*/
public abstract class AbstractCountTask extends AbstractAction
{
	@NotNull
	private final Executor executor;
	@NotNull
	private final TableView table;
	private volatile boolean cancelled;
	private boolean running;

	protected AbstractCountTask(@NotNull Executor executor, @NotNull TableView table)
	{
		super("F&ind");	// Alt+I, as the dialog gives it (File Pattern has F)
		this.executor = executor;
		this.table = table;
	}

	/**	The search to run, or null if the input is not valid.	*/
	@Nullable
	protected abstract CountTask createTask();

	@Override
	protected void perform()
	{
		if (running)
		{
			cancelled = true;
			return;
		}
		CountTask task = createTask();
		if (task == null)
			return;
		running = true;
		cancelled = false;
		setName("Stop");
		CancelCheck cancel = new CancelCheck()
		{
			@Override
			public boolean isCancelled()
			{
				return cancelled;
			}
		};
		executor.execute(() ->
		{
			Runnable done = task.run(cancel);
			UiThread.execute(() ->
			{
				running = false;
				setName("F&ind");
				if (done != null)
					done.run();
			}, table.getWidget());
		});
	}

	public boolean isRunning()
	{
		return running;
	}
}
