/*
 * Builds and opens an SWT shell with five step rows and a busy control, then serves the updater
 * from it. submit starts the busy indicator on the UI thread and passes the task to the executor
 * with a progress controller and a notifier. showFailure and showRetryDialog block on dialogs and
 * end the process with exit codes 22 and 23. updateSteps marks one step busy and resets the listed
 * steps to the updater's theme.
 */
package nortania;

import java.util.concurrent.Executor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The updater main window, listing the update steps and a busy indicator.
 */
final class UpdaterWindow {

	private final static Logger log = LoggerFactory.getLogger("smartgit.update");

	final ProgressPanel busyHandler;
	private final AbstractUpdater updater;
	private final Shell shell;
	final String title;
	private final ProgressMonitor controller;
	final DialogOwner dialogParent;
	private final Executor executor;
	final StepLabel checkStep;
	final StepLabel buildStep;
	final StepLabel verifyStep;
	final StepLabel activateStep;
	final StepLabel cleanupStep;

	public UpdaterWindow(@NotNull Executor executor, @NotNull Display display, @NotNull AbstractUpdater updater) {
		this.busyHandler = new ProgressPanel(false, true);
		this.updater = updater;
		this.executor = executor;

		int style = SWT.BORDER | SWT.TITLE;
		shell = new Shell(display, style);
		title = ProductInfo.getProductName() + " Updater";
		shell.setText(title);
		if (!Platform2.isMacOs()) {
			shell.setImages(Dialogs2.getWindowImages());
		}
		busyHandler.setListener(ShellHelper.wrap(shell));
		dialogParent = UiThread.ownerFactory().ownerFor(shell);

		// Progress controller passed to every submitted task runner.
		controller = new WindowControl(this);

		Control busyControl = busyHandler.createControl(true, shell);
		Margins margins = FontSet.current().marginsFor(shell);
		int avgCharWidth = DisplayUtil.averageCharWidth(shell);

		GridBuilder builder = GridBuilder.create(shell);
		builder.addSpacing(margins.top);
		builder.addSpacing(16 * avgCharWidth);
		builder.newLine();
		builder.setWidth(350 * avgCharWidth);
		builder.addSpacing(margins.bottom);
		builder.endRow();

		// step 1
		checkStep = createStep("Checking existing installation", builder, shell);
		builder.endRow();

		// step 2
		buildStep = createStep("Building new installation", builder, shell);
		builder.endRow();

		// step 3
		verifyStep = createStep("Verifying new installation", builder, shell);
		builder.endRow();

		// step 4
		activateStep = createStep("Activating new installation", builder, shell);
		builder.endRow();

		// step 5
		cleanupStep = createStep("Cleaning up old installation", builder, shell);
		builder.endRow();
		builder.endRow();

		// busy control
		builder.place(busyControl, builder.currentColumn(), 1, 1, 3);
		builder.endRow();

		shell.pack();
		DisplayUtil.center(shell);
		shell.open();

	}

	/**
	 * The busy indicator is started on the UI thread before the task runner is handed to the
	 * executor.
	 */
	public void submit(ProgressTask task) {
		UiThread.runOnUi(() -> {
			busyHandler.start();

			executor.execute(new TaskRunnable(task, busyHandler, controller, new Notifier(dialogParent)));
		});
	}

	/**
	 * prepareForExit runs before the error dialog. The ExitListener exits with 21 if its cancel
	 * callback fires; otherwise the process exits with 22 after a ten-second sleep.
	 */
	public void showFailure(@Nullable String id, String summary, String description, String verbose) {
		UiThread.prepareForExit();
		UiThread.runNow(() -> {
			Dialogs.showError(id, summary, description, verbose, true, dialogParent)
					.setCloseListener(new ExitListener(this));
		});

		Sleeper.sleep(10.0);
		System.exit(22);
	}

	/**
	 * Blocks until the retry dialog closes. Any result other than Retry's id 2, including Exit's
	 * -1, ends the process with 23. A normal return lets the caller's wait loop try again.
	 */
	public void showRetryDialog(String summary, String description) {
		log.error(summary + ": " + description);

		int result = BlockingRequest.awaitInt(() -> {
			return new RetryDialog(title, summary, description, dialogParent);
		});

		// 2 is the id of the Retry button
		if (result != 2) {
			System.exit(23);
		}
	}

	public UpdateListener createListener() {
		return new WindowCallback(this);
	}

	/**
	 * showBusy runs before the loop, so a step that is both active and listed in steps ends up
	 * stopped by setTheme.
	 */
	void updateSteps(@Nullable StepLabel active, StepLabel... steps) {
		// running on the UI thread
		UiThread.runOnUi(() -> {
			if (active != null) {
				// show progress
				active.showBusy();
			}

			// update all steps to reflect current theme
			for (StepLabel step : steps) {
				step.setTheme(updater.getTheme());
			}

			shell.layout(true, true);
		}, shell);

	}

	/**
	 * The row height comes from the step's tallest font or icon. The icon and the label are then
	 * placed into that new row.
	 */
	private static StepLabel createStep(@NotNull String name, @NotNull GridBuilder builder, @NotNull Composite parent) {
		StepLabel step = new StepLabel(name, parent);
		int row = builder.addRow(step.getHeight());
		builder.place(step.themeBinding.getControl(), row, 1, 1, 1, Alignment.CENTER, Alignment.FILL);
		builder.place(step.label, row, 3, Alignment.CENTER, Alignment.FILL);
		return step;
	}

}
