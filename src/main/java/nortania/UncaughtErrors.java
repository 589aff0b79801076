package nortania;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
	Routes errors nobody caught (in any thread, and in the SWT event loop) to a handler, usually
	{@link ErrorReporting#report}.
*/
public final class UncaughtErrors
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static volatile Consumer<Throwable> handler;

	// Constructor -----------------------------------------------------------------------------------------------------
	private UncaughtErrors()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Installs the handler as default uncaught-exception handler, and on the display of this thread if it has one, else on the UI thread's.	*/
	public static void setHandler(@NotNull Consumer<Throwable> newHandler)
	{
		handler = newHandler;
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handle(error));
		try
		{
			final Display display = Display.getCurrent();
			if (display != null)
			{
				display.setRuntimeExceptionHandler(UncaughtErrors::handle);
				display.setErrorHandler(UncaughtErrors::handle);
			}
			else
				UiThread.execute(() -> setHandler(newHandler));	// the start runs on a worker thread: the UI thread's display too
		}
		catch (LinkageError e)
		{
			// no SWT on this machine (headless): threads are covered
		}
	}

	/**	Hands the error to the handler; errors of the handler itself are only printed.	*/
	public static void handle(@NotNull Throwable error)
	{
		final Consumer<Throwable> current = handler;
		try
		{
			if (current != null)
				current.accept(error);
			else
				error.printStackTrace();
		}
		catch (Throwable failure)
		{
			failure.printStackTrace();
		}
	}
}
