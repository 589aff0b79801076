package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Starts an external tool: lets it run on its own (its exit is logged on the executor) or waits for it.	*/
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

	/**	Starts the process and lets it run.	*/
	public void start() throws LaunchException
	{
		Process process = launch();
		executor.execute(() -> LOG.debug(command.getFirst() + " exited with " + process.onExit().join().exitValue()));
	}

	/**	Runs the process to its end and returns its exit code.	*/
	public int exitCode() throws ProcessException
	{
		try
		{
			return launch().waitFor();
		}
		catch (InterruptedException ex)
		{
			Thread.currentThread().interrupt();
			throw new ProcessException("Interrupted", ex);
		}
	}

	@NotNull
	private Process launch() throws LaunchException
	{
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true)
			.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		if (workingDirectory != null)
			builder.directory(workingDirectory.toFile());
		try
		{
			return builder.start();
		}
		catch (IOException | RuntimeException ex)
		{
			throw new LaunchException(ex.getMessage(), ex);
		}
	}
}
