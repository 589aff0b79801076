package nortania;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
	Runs submitted jobs one after the other on an executor (never on the caller's thread), and tells whether one is
	pending or running.
*/
public final class BackgroundWorker
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Executor executor;
	private final Queue<Runnable> queue = new ArrayDeque<>();
	private boolean running;

	// Constructor -----------------------------------------------------------------------------------------------------
	public BackgroundWorker(@NotNull Executor executor)
	{
		this.executor = executor;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Queues the job; it runs after the jobs submitted before it.	*/
	public void submit(@NotNull Runnable job)
	{
		synchronized (this)
		{
			queue.add(job);
			if (running)
				return;
			running = true;
		}
		executor.execute(this::drain);
	}

	/**	Whether a job is pending or running.	*/
	public synchronized boolean isBusy()
	{
		return running;
	}

	private void drain()
	{
		while (true)
		{
			Runnable job;
			synchronized (this)
			{
				job = queue.poll();
				if (job==null)
				{
					running = false;
					return;
				}
			}
			try
			{
				job.run();
			}
			catch (RuntimeException e)
			{
				LoggerFactory.getLogger("q.worker").error("Background job failed", e);
			}
		}
	}
}
