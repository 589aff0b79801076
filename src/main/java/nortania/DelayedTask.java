package nortania;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Runs a task on a background thread once a delay has passed without a new {@link #restart()}: a burst of restarts
	leads to one run.
*/
public final class DelayedTask
{
	// Constants -------------------------------------------------------------------------------------------------------
	private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
		final Thread thread = new Thread(r, "delayed-task");
		thread.setDaemon(true);
		return thread;
	});

	// Fields ----------------------------------------------------------------------------------------------------------
	private final long delayMillis;
	private final Runnable task;
	@Nullable private ScheduledFuture<?> pending;

	// Constructor -----------------------------------------------------------------------------------------------------
	private DelayedTask(long delayMillis, @NotNull Runnable task)
	{
		this.delayMillis = delayMillis;
		this.task = task;
	}

	// Static Methods --------------------------------------------------------------------------------------------------
	/**
		Creates a task that runs {@code delayMillis} after the last {@link #restart()}; nothing is scheduled yet.
	*/
	@NotNull
	public static DelayedTask create(long delayMillis, @NotNull Runnable task)
	{
		return new DelayedTask(delayMillis, task);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		(Re)starts the delay; a run still waiting is dropped in favour of the new one.
	*/
	public synchronized void restart()
	{
		if (pending!=null)
			pending.cancel(false);
		pending = SCHEDULER.schedule(this::runTask, delayMillis, TimeUnit.MILLISECONDS);
	}

	/**
		Drops a waiting run.
	*/
	public synchronized void cancel()
	{
		if (pending!=null)
			pending.cancel(false);
		pending = null;
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private void runTask()
	{
		try
		{
			task.run();
		}
		catch (RuntimeException e)
		{
			LoggerFactory.getLogger("delayed-task").error("Delayed task failed", e);
		}
	}
}
