/*
 * Builds JSON error reports and posts them over HTTP. create puts in a default HttpConnector when
 * none is given, and register installs the instance with ErrorReporting. send builds the JSON on
 * the calling thread, then runs post on the executor and completes the returned future with the
 * HTTP status or the failure. post opens a connection with a timeout from Config, writes the body,
 * then reads and discards the response, and disconnects whether or not these steps succeed.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import org.json.simple.JSONObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Sends error reports as JSON to the bug-report URL (Config "bug.report.url"): product, version, build, operating
	system, Java, machine id (if allowed), the exception and its stack trace. Sending runs on the executor.
*/
public final class BugReporter
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static final Logger LOG = LoggerFactory.getLogger("nortania.bugreport");

	private final VersionInfo version;
	private final String url;
	private final HttpConnector connector;
	private final Executor executor;

	// Constructor -----------------------------------------------------------------------------------------------------
	private BugReporter(@NotNull VersionInfo version, @NotNull String url, @NotNull HttpConnector connector, @NotNull Executor executor)
	{
		this.version = version;
		this.url = url;
		this.connector = connector;
		this.executor = executor;
	}

	/**	@param	connector	null: direct or system proxies.	*/
	@NotNull
	public static BugReporter create(@NotNull VersionInfo version, @NotNull String url, @Nullable HttpConnector connector, @NotNull Executor executor)
	{
		// A null connector becomes new HttpConnector(null), so post always has a connector to open
		// connections with.
		return new BugReporter(version, url, connector != null ? connector : new HttpConnector(null), executor);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Makes this the reporter of {@link ErrorReporting}.	*/
	public void register()
	{
		ErrorReporting.getInstance().setReporter(this);
	}

	@NotNull
	public String getUrl()
	{
		return url;
	}

	/**	The JSON text of a report.	*/
	@NotNull
	public String buildReport(@NotNull Throwable error, @Nullable String machineId)
	{
		final StringWriter trace = new StringWriter();
		error.printStackTrace(new PrintWriter(trace));
		final JSONObject report = new JSONObject();
		report.put("product", ProductInfo.getProductId());
		report.put("version", version.getVersion());
		report.put("build", version.getBuildNumber());
		report.put("os", OperatingSystem.getName());
		report.put("java", System.getProperty("java.runtime.version", "?"));
		// Without a machine id the key is left out of the JSON entirely rather than written as
		// null.
		if (machineId != null)
			report.put("machineId", machineId);
		report.put("exception", error.toString());
		report.put("stackTrace", trace.toString());
		return report.toJSONString();
	}

	/**	Sends the report on the executor; the future completes with the HTTP status (or exceptionally).	*/
	@NotNull
	public CompletableFuture<Integer> send(@NotNull Throwable error, @Nullable String machineId)
	{
		// The JSON is built before handing off, so an exception thrown by buildReport reaches the
		// caller directly instead of going into the future.
		final String json = buildReport(error, machineId);
		final CompletableFuture<Integer> result = new CompletableFuture<>();
		executor.execute(() ->
		{
			try
			{
				// Any Exception from post, checked or unchecked, including
				// IllegalArgumentException from URI.create on a malformed url, is logged and
				// completes the future exceptionally.
				result.complete(post(json));
			}
			catch (Exception e)
			{
				LOG.warn("Sending the error report to " + url + " failed: " + e.getMessage());
				result.completeExceptionally(e);
			}
		});
		return result;
	}

	private int post(@NotNull String json) throws IOException
	{
		// Read from the config key bug.report.timeout with 10000 as the fallback, and used for
		// both values of ConnectionTimeouts.
		final int timeout = Config.getInt("bug.report.timeout", 0, Integer.MAX_VALUE, 10000);
		final HttpURLConnection connection = (HttpURLConnection)connector.openConnection(URI.create(url).toURL(),
				new ConnectionTimeouts(timeout, timeout), false);
		try
		{
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream output = connection.getOutputStream())
			{
				output.write(json.getBytes(StandardCharsets.UTF_8));
			}
			final int status = connection.getResponseCode();
			// A status of 400 or above selects the error stream. getErrorStream can return null,
			// hence the check before the body is read to the end and discarded.
			try (InputStream input = status < 400 ? connection.getInputStream() : connection.getErrorStream())
			{
				if (input != null)
					input.readAllBytes();
			}
			LOG.info("Error report sent to " + url + ": HTTP " + status);
			return status;
		}
		finally
		{
			// Runs after a successful return and also when writing or reading throws.
			connection.disconnect();
		}
	}
}
