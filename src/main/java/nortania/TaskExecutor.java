/*
 * Takes background tasks to run, leaving the thread and the order to implementations.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**	Runs background tasks.	*/
public interface TaskExecutor
{
	void submit(@NotNull BackgroundTask task);
}
