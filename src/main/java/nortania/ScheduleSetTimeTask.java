package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**	Reads the newest modification time of the files (off the UI thread), then opens the set-time dialog with it.	*/
final class ScheduleSetTimeTask implements Runnable
{
	@NotNull
	private final SetTimeAction action;
	@NotNull
	private final Set<Path> inputs;
	@NotNull
	private final OperationContext operation;

	ScheduleSetTimeTask(@NotNull SetTimeAction action, @NotNull Set<Path> inputs, @NotNull OperationContext operation)
	{
		this.action = action;
		this.inputs = inputs;
		this.operation = operation;
	}

	@Override
	public void run()
	{
		long newest = Long.MIN_VALUE;	// times before 1970 are negative
		for (Path path : inputs)
			try
			{
				newest = Math.max(newest, Files.getLastModifiedTime(path, java.nio.file.LinkOption.NOFOLLOW_LINKS).toMillis());	// a link's own time, as listed
			}
			catch (IOException ex)
			{
				LocalFile.LOG.debug("Can't read the time of " + path);
			}
		Date date = new Date(newest != Long.MIN_VALUE ? newest : System.currentTimeMillis());
		UiThread.runLater(() -> action.scheduleSetTime(inputs, date, operation), action.context);
	}
}
