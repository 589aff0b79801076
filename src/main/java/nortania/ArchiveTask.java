package nortania;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**	Runs the external archiver ("7z &lt;command&gt; args") and feeds its output lines to {@link #parseLine}.	*/
public class ArchiveTask
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final String program;
	@NotNull
	private final String command;
	@NotNull
	private final Executor executor;

	// Constructor -----------------------------------------------------------------------------------------------------
	/**	@param	executor	reads the output while the caller waits for the process or for a cancel.	*/
	protected ArchiveTask(@NotNull String program, @NotNull String command, @NotNull Executor executor)
	{
		this.program = program;
		this.command = command;
		this.executor = executor;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Returns the exit code of the program, -1 when cancelled.	*/
	public int run(@NotNull CancelCheck cancel, @NotNull String... args) throws IOException
	{
		List<String> line = new ArrayList<>(List.of(program, command));
		line.addAll(List.of(args));
		Process process = new ProcessBuilder(line).redirectErrorStream(true).start();
		process.getOutputStream().close();	// no input: a password prompt (encrypted archive) ends instead of waiting for ever
		CompletableFuture<Void> reader = CompletableFuture.runAsync(() ->
		{
			try (BufferedReader in = process.inputReader())
			{
				for (String text = in.readLine(); text != null; text = in.readLine())
					parseLine(text);
			}
			catch (IOException ex)
			{
				throw new UncheckedIOException(ex);
			}
		}, executor);
		try
		{
			while (!process.waitFor(100, TimeUnit.MILLISECONDS))
				if (cancel.isCancelled())
				{
					process.destroy();
					return -1;
				}
			reader.join();
			return process.exitValue();
		}
		catch (InterruptedException ex)
		{
			process.destroy();
			throw new InterruptedIOException();
		}
	}

	/**	Handles a line of output; by default {@link #onLine}.	*/
	protected void parseLine(String line)
	{
		onLine(line);
	}

	protected void onLine(String line)
	{
	}
}
