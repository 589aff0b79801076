package nortania;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**	The executor for background work of the application, set at start.	*/
public final class BackgroundTasks
{
	private static volatile Executor executor = new DirectExecutor();

	private BackgroundTasks()
	{
	}

	public static void setExecutor(@NotNull Executor executor)
	{
		BackgroundTasks.executor = executor;
	}

	public static void execute(@NotNull Runnable task)
	{
		executor.execute(task);
	}
}
