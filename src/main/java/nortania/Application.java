package nortania;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**	What the application services ({@link ServiceLocator}) need of the application: preferences and its executor.	*/
public interface Application extends Executor
{
	@NotNull
	PreferenceValues getPreferences();

	@NotNull
	Executor getExecutor();

	/**	Runs the task on the application's executor.	*/
	@Override
	default void execute(@NotNull Runnable task)
	{
		getExecutor().execute(task);
	}
}
