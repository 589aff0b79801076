/*
 * Background thread that asks the JVM's thread bean for deadlocked threads every 10 seconds while
 * the display is alive. On the first deadlock found it logs one dump of all involved threads and
 * ends.
 */
package nortania;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**	Checks every 10 s for deadlocked threads and logs them once, until the display is gone.	*/
final class DeadlockDetectorThread extends Thread
{
	private final Display display;
	private final Logger logger;

	DeadlockDetectorThread(@NotNull Bootstrap bootstrap, @NotNull String name, @NotNull Display display, @NotNull Logger logger)
	{
		super(name);
		this.display = display;
		this.logger = logger;
	}

	@Override
	public void run()
	{
		final ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		while (!display.isDisposed())
		{
			// Returns null, not an empty array, when no threads are deadlocked.
			final long[] ids = threads.findDeadlockedThreads();
			if (ids != null)
			{
				final StringBuilder dump = new StringBuilder("Deadlock detected:\n");
				// Asks for locked monitors and synchronizers too, so the dump shows which locks
				// each thread holds.
				for (ThreadInfo info : threads.getThreadInfo(ids, true, true))
					dump.append(info);
				logger.error(dump.toString());
				// Ends the thread after one report, so a deadlock that persists is not logged
				// again every 10 seconds.
				return;
			}
			try
			{
				Thread.sleep(10_000);
			}
			catch (InterruptedException e)
			{
				// An interrupt ends the checks for good.
				return;
			}
		}
	}
}
