package nortania;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Shows the progress of an update in the updater window: the started step spins and the earlier ones show done;
	when finished all steps show done and the updater ends shortly after; a failure is shown and ends the updater
	(see {@link UpdaterWindow#showFailure}). Called on the worker thread of the update.
*/
final class WindowCallback implements UpdateListener
{
	// Constants -------------------------------------------------------------------------------------------------------
	/**	How long the finished state stays visible before the updater ends, in milliseconds.	*/
	private static final int FINISHED_DELAY = 1000;

	// Fields ----------------------------------------------------------------------------------------------------------
	private final UpdaterWindow window;

	// Constructor -----------------------------------------------------------------------------------------------------
	WindowCallback(@NotNull UpdaterWindow window)
	{
		this.window = window;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	public void stepStarted(int step)
	{
		StepLabel[] steps = steps();
		window.updateSteps(steps[step], Arrays.copyOfRange(steps, 0, step));
	}

	@Override
	public void updateFailed(@NotNull String summary, @NotNull String details, @Nullable Throwable cause)
	{
		String verbose = null;
		if (cause!=null)
		{
			StringWriter trace = new StringWriter();
			cause.printStackTrace(new PrintWriter(trace));
			verbose = trace.toString();
		}
		window.showFailure(null, summary, details, verbose);
	}

	@Override
	public void updateFinished()
	{
		window.updateSteps(null, steps());
		UiThread.schedule(FINISHED_DELAY, UiThread::shutdown);
	}

	private @NotNull StepLabel[] steps()
	{
		return new StepLabel[] { window.checkStep, window.buildStep, window.verifyStep, window.activateStep,
			window.cleanupStep };
	}
}
