/*
 * Submitted tasks wait in a deque and start while fewer than limit run; each finishing task frees
 * its slot and starts the next waiting one, and every change to the queue and counter happens
 * under the pool's lock.
 */
package nortania;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**	Runs tasks on an executor, at most {@code limit} at once; the oldest waiting tasks are dropped beyond it.	*/
public final class ThreadPool implements TaskExecutor
{
	private static final Logger LOG = LoggerFactory.getLogger("nortania.tasks");
	private final Executor executor;
	private final int limit;
	private final Deque<BackgroundTask> queue = new ArrayDeque<>();
	private int running;

	public ThreadPool(@NotNull Executor executor, int limit)
	{
		this.executor = executor;
		this.limit = limit;
	}

	@Override
	public synchronized void submit(@NotNull BackgroundTask task)
	{
		queue.addLast(task);
		// With limit 2 and two tasks running, a third waiting task pushes out the oldest waiting
		// one.
		while (queue.size() > limit)
			queue.removeFirst();
		startNext();
	}

	private synchronized void startNext()
	{
		if (running >= limit || queue.isEmpty())
			return;
		final BackgroundTask task = queue.removeFirst();
		running++;
		executor.execute(() -> {
			try
			{
				task.run(CancelCheck.NONE);
			}
			catch (Exception e)
			{
				// Failures are only logged, so the finally block still frees the slot.
				LOG.error("Task " + task.getName() + " failed", e);
			}
			finally
			{
				synchronized (this)
				{
					running--;
				}
				startNext();
			}
		});
	}
}
