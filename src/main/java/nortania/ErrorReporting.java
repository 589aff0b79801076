package nortania;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Where unexpected errors end up: each is logged and written to {@code crash-logs} in the config directory, and sent
	by the {@link BugReporter} if the user agreed to send stack traces ({@link Telemetry}). The same error (by stack
	trace) is sent once per run.
*/
public final class ErrorReporting
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static final Logger LOG = LoggerFactory.getLogger("nortania.bugreport");
	private static final ErrorReporting INSTANCE = new ErrorReporting();

	@Nullable
	private volatile BugReportEndpoints settings;
	@Nullable
	private volatile Path configDir;
	@Nullable
	private volatile Telemetry telemetry;
	@Nullable
	private volatile BugReporter reporter;
	private final Set<String> sent = Collections.synchronizedSet(new HashSet<>());

	// Constructor -----------------------------------------------------------------------------------------------------
	private ErrorReporting()
	{
	}

	@NotNull
	public static ErrorReporting getInstance()
	{
		return INSTANCE;
	}

	// Setup -----------------------------------------------------------------------------------------------------------
	public static void setSettings(@Nullable BugReportEndpoints settings)
	{
		INSTANCE.settings = settings;
	}

	public static void setConfigDir(@Nullable Path configDir)
	{
		INSTANCE.configDir = configDir;
	}

	/**	The consent to send stack traces and the machine id.	*/
	public static void setPreferences(@Nullable Telemetry telemetry)
	{
		INSTANCE.telemetry = telemetry;
	}

	public void setReporter(@Nullable BugReporter reporter)
	{
		this.reporter = reporter;
	}

	@Nullable
	public BugReportEndpoints getSettings()
	{
		return settings;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Reports an error. Returns the sending (HTTP status), or null if it is not sent (no reporter, no consent, or
		already sent in this run).
	*/
	@Nullable
	public CompletableFuture<Integer> report(@NotNull Throwable error)
	{
		LOG.error("Unexpected error", error);
		final String trace = traceOf(error);
		writeCrashLog(trace);
		final BugReporter currentReporter = reporter;
		final Telemetry consent = telemetry;
		if (currentReporter == null || consent == null || !consent.isSendStacktraces())
		{
			LOG.info("Error report not sent: " + (currentReporter == null ? "no reporter" : "no consent to send stack traces"));
			return null;
		}
		if (!sent.add(trace))
			return null;
		return currentReporter.send(error, consent.isIncludeMachineId() ? consent.getMachineId() : null);
	}

	private void writeCrashLog(@NotNull String trace)
	{
		final Path dir = configDir;
		if (dir == null)
			return;
		try
		{
			final Path logs = Files.createDirectories(dir.resolve("crash-logs"));
			Files.writeString(logs.resolve("crash-" + System.currentTimeMillis() + ".txt"), Instant.now() + "\n" + trace, StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			LOG.warn("Cannot write the crash log: " + e.getMessage());
		}
	}

	@NotNull
	private static String traceOf(@NotNull Throwable error)
	{
		final StringWriter writer = new StringWriter();
		error.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
