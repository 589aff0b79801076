package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Runs a progress task of the updater window on a worker thread: progress goes to the busy panel, the controller is
	the cancel token and is completed at the end (which hides the busy panel), the task's result is applied on the UI
	thread. A task that fails with {@link ReadException} has reported the failure itself; an unexpected exception is
	shown through the notifier.
*/
final class TaskRunnable implements Runnable
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static final Logger log = LoggerFactory.getLogger("smartgit.update");

	private final ProgressTask task;
	private final ProgressPanel progress;
	private final ProgressMonitor controller;
	private final Notifier notifier;

	// Constructor -----------------------------------------------------------------------------------------------------
	TaskRunnable(@NotNull ProgressTask task, @NotNull ProgressPanel progress, @NotNull ProgressMonitor controller,
		@NotNull Notifier notifier)
	{
		this.task = task;
		this.progress = progress;
		this.controller = controller;
		this.notifier = notifier;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	public void run()
	{
		UiThread.checkNotUiThread();
		try
		{
			ProgressResult result = task.run(progress, controller);
			if (result!=null)
				UiThread.runOnUi(() -> result.runInEdt(notifier.getOwner()));
		}
		catch (ReadException e)
		{
			log.info("task stopped: " + e.getMessage());
		}
		catch (RuntimeException e)
		{
			log.error("task failed", e);
			notifier.showError("Unexpected Error", "The operation failed unexpectedly.", String.valueOf(e));
		}
		finally
		{
			controller.complete();
		}
	}
}
