package nortania;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
	Executor for background work: every task starts at once on a worker thread (idle workers are reused), never on
	the calling thread. Tasks may block on the UI thread (e.g. {@link BlockingRequest}) or run for long (servers), so
	nothing is queued behind them. Workers are daemon threads; an escaping exception is logged.
*/
public final class DirectExecutor implements Executor
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final AtomicInteger count = new AtomicInteger();
	private final ExecutorService threads = Executors.newCachedThreadPool(runnable -> {
		// 8 MB of stack as a program's main thread has: with 1 MB a synchronize of a tree 2,000 folders deep overflowed it
		Thread thread = new Thread(null, runnable, "NortaNia worker " + count.incrementAndGet(), 8 << 20);
		thread.setDaemon(true);
		return thread;
	});

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	public void execute(@NotNull Runnable task)
	{
		threads.execute(() -> {
			try
			{
				task.run();
			}
			catch (RuntimeException | Error e)
			{
				LoggerFactory.getLogger("q.executor").error("Background task failed: " + e, e);
			}
		});
	}
}
