package nortania;

import org.jetbrains.annotations.NotNull;

/**	Work a {@link TaskExecutor} runs off the UI thread.	*/
public interface BackgroundTask
{
	@NotNull
	String getName();

	void run(@NotNull CancelCheck cancelCheck) throws ReadException;
}
