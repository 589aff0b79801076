package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Reports unexpected errors: {@link #report(Throwable)} logs them, {@link #show(Throwable, Shell)} also tells the user.
*/
public final class ErrorReporter
{
	// Constants -------------------------------------------------------------------------------------------------------
	private static final Logger LOG = LoggerFactory.getLogger("error");

	// Constructor -----------------------------------------------------------------------------------------------------
	private ErrorReporter()
	{
	}

	// Static Methods --------------------------------------------------------------------------------------------------
	/**
		Logs an unexpected error with its stack trace.
	*/
	public static void report(@NotNull Throwable error)
	{
		LOG.error("Unexpected error", error);
	}

	/**
		Logs the error and shows its message in a modal box above the owner's shell.
	*/
	public static void show(@NotNull Throwable error, @Nullable DialogOwner owner)
	{
		show(error, (owner!=null) ? owner.getShell() : null);
	}

	/**
		Shows the error's message in a modal box above the shell (must run on the UI thread), logged as one line: the
		callers tell the user what to correct (a path missing, an invalid value). Without a usable shell the error is
		only logged, as unexpected.
	*/
	public static void show(@NotNull Throwable error, @Nullable Shell parent)
	{
		if (parent==null || parent.isDisposed())
		{
			report(error);
			return;
		}
		LOG.info("Told the user: " + messageOf(error));

		final MessageBox box = new MessageBox(parent, SWT.ICON_ERROR | SWT.OK);
		box.setText("Error");
		box.setMessage(messageOf(error));
		box.open();
	}

	// Implementation --------------------------------------------------------------------------------------------------
	/**
		The message of the error, falling back to its cause and at last to its class name.
	*/
	@NotNull
	static String messageOf(@NotNull Throwable error)
	{
		for (Throwable t = error; t!=null; t = t.getCause())
		{
			final String message = t.getLocalizedMessage();
			if (message!=null && !message.isBlank())
				return message;
		}
		return error.getClass().getSimpleName();
	}
}
