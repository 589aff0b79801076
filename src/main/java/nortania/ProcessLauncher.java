package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Starts an external tool and lets it run on its own (its exit is logged on the executor).	*/
public final class ProcessLauncher
{
	private static final Logger LOG = LoggerFactory.getLogger("process");

	@NotNull
	private final List<String> command;
	@NotNull
	private final Executor executor;
	@Nullable
	private Path workingDirectory;

	public ProcessLauncher(@NotNull List<String> command, @NotNull Executor executor)
	{
		this.command = command;
		this.executor = executor;
	}

	public void setWorkingDirectory(@Nullable Path workingDirectory)
	{
		this.workingDirectory = workingDirectory;
	}

	public void start() throws LaunchException
	{
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true)
			.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		if (workingDirectory != null)
			builder.directory(workingDirectory.toFile());
		try
		{
			Process process = builder.start();
			executor.execute(() -> LOG.debug(command.getFirst() + " exited with " + process.onExit().join().exitValue()));
		}
		catch (IOException | RuntimeException ex)
		{
			throw new LaunchException(ex.getMessage(), ex);
		}
	}
}
