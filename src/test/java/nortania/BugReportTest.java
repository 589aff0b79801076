/*
 * Tests that uncaught errors get reported. One test compiles and starts a local HTTP stub at run
 * time, points a BugReporter at it and lets a thread die with an exception. It then checks the
 * stub's request count, the stored report and a crash log. The other test checks that a handler
 * set from a worker thread also receives an exception thrown inside an SWT display callback. Both
 * tests reset the static handlers and preferences they change, in finally blocks, so that nothing
 * leaks into later tests.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
	An uncaught error reaches the local bug-report endpoint (stubs/bugreport/BugReportServer.java, compiled here).
*/
class BugReportTest
{
	@TempDir
	Path dir;

	@Test
	void uncaughtErrorReachesEndpoint() throws Exception
	{
		// The stub class is compiled and loaded at run time, so the test cannot name its type; its
		// methods are found and called by reflection.
		final Object server = startStub();
		final Method getPort = server.getClass().getMethod("getPort");
		final Method getCount = server.getClass().getMethod("getCount");
		try
		{
			// The port is read back from the stub rather than fixed, because the stub was created
			// with 0 as its port argument.
			final String url = "http://127.0.0.1:" + getPort.invoke(server) + "/api/bugreport/product";
			ErrorReporting.setConfigDir(dir.resolve("config"));
			ErrorReporting.setPreferences(new Consent());
			// Runnable::run runs the work it is given at once on the calling thread, so sending
			// does not go to another thread.
			BugReporter.create(new LicenseCheckTest.TestVersion(new Date()), url, null, Runnable::run).register();
			UncaughtErrors.setHandler(error -> ErrorReporting.getInstance().report(error));

			final Thread thread = new Thread(() -> { throw new IllegalStateException("test failure " + System.nanoTime()); });
			thread.start();
			// A thread's uncaught-exception handler runs on that thread before it ends, so once
			// join returns the report has been handled.
			thread.join();

			assertEquals(1, getCount.invoke(server));
			final String report = Files.readString(dir.resolve("reports/report-1.json"));
			// The machine ID may appear only because Consent says to include it.
			assertTrue(report.contains("IllegalStateException") && report.contains("machine-4711"), report);
			assertTrue(Files.list(dir.resolve("config/crash-logs")).findAny().isPresent());
		}
		finally
		{
			// Everything set above is static or JVM-wide, so it is undone here even when an
			// assertion fails.
			server.getClass().getMethod("stop").invoke(server);
			ErrorReporting.getInstance().setReporter(null);
			ErrorReporting.setPreferences(null);
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
	}

	/**	The start sets the handler on a worker thread: an error in a click on a window (the UI thread) reaches it too.	*/
	@Test
	void errorOnTheUiThreadReachesTheHandler() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final List<Throwable> reported = new ArrayList<>();
		try
		{
			final Thread start = new Thread(() -> UncaughtErrors.setHandler(reported::add));
			start.start();
			start.join();
			display.asyncExec(() -> { throw new NumberFormatException("For input string: \"00008G\" under radix 16"); });
			// readAndDispatch returns false when no event is waiting, so this loop runs the queued
			// runnable and then stops.
			while (display.readAndDispatch())
			{
			}
			assertEquals(1, reported.size());
		}
		finally
		{
			// Handlers that rethrow replace whatever setHandler installed on the display, so later
			// tests' display errors are not collected into this list.
			display.setRuntimeExceptionHandler(e -> { throw e; });
			display.setErrorHandler(e -> { throw e; });
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
	}

	private Object startStub() throws Exception
	{
		final Path source = Path.of("stubs/bugreport/BugReportServer.java").toAbsolutePath();
		final Path classes = Files.createDirectories(dir.resolve("stub-classes"));
		final JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		// JavaCompiler.run returns 0 on success. The source path is resolved against the working
		// directory, so the test must run from the project root.
		assertEquals(0, compiler.run(null, null, null, "-d", classes.toString(), source.toString()));
		// The test's own loader is the parent, so the stub can use any class the test can see.
		final URLClassLoader loader = new URLClassLoader(new URL[] {classes.toUri().toURL()}, getClass().getClassLoader());
		// The second argument is the folder the test later reads report-1.json from.
		final Object server = loader.loadClass("BugReportServer").getConstructor(int.class, Path.class).newInstance(0, dir.resolve("reports"));
		server.getClass().getMethod("start").invoke(server);
		return server;
	}

	/**	The user agreed to send stack traces.	*/
	private static final class Consent implements Telemetry
	{
		@Override
		public boolean isSendStacktraces()
		{
			return true;
		}

		/**
		 * Setters do nothing, so the consent answers stay fixed for the whole test.
		 */
		@Override
		public void setSendStacktraces(boolean sendStacktraces)
		{
		}

		@Override
		public String getMachineId()
		{
			return "machine-4711";
		}

		@Override
		public boolean isIncludeMachineId()
		{
			return true;
		}

		@Override
		public void setIncludeMachineId(boolean includeMachineId)
		{
		}
	}
}
