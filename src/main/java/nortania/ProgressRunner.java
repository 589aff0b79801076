package nortania;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Shows a dialog that monitors the progress of an async task.
// Must be called from the UI thread.
public final class ProgressRunner extends BaseDialog {
	private static final java.util.Set<ProgressRunner> open = new java.util.HashSet<>();	// the UI thread's, for stopAll
	final long startTime;
	private final ProgressTask task;
	private final Executor executor;
	private final boolean showStop;
	private final boolean cancelable;
	private final ProgressMonitor monitor;
	private final ProgressResultHandler resultHandler;			// Null, if result is not needed
	ProgressPanel dialog;
	private ProgressMonitor2 dialogHandle;
	private ProgressResult result;
	
	public static void launch(@NotNull ProgressTask task, @NotNull Executor executor, @NotNull String title, boolean showStop, boolean cancelable, @NotNull DialogOwner o) {
		launchWithControl(task, executor, title, false, showStop, cancelable, null, o);
	}

	public static void launchWithControl(@NotNull ProgressTask task, @NotNull Executor executor, @NotNull String title, boolean resizable, boolean showStop, boolean cancelable, @Nullable Control anchor, @NotNull DialogOwner o) {
		UiThread.checkThread();
		int style = 2148;
		if (resizable) {
			style |= 0x10;
		}
		ProgressRunner dialog = new ProgressRunner(style, task, executor, showStop, cancelable, title, anchor, null, o);
		open.add(dialog);
		// the progress of a window in the background (a rescan after Show Line Numbers, not a new window's first scan) gives the activation back to the window that had it
		final Shell parent = (Shell) dialog.getShell().getParent();
		final Shell active = parent != null && parent.isVisible() ? dialog.getShell().getDisplay().getActiveShell() : null;
		dialog.open((DialogCloseListener) option -> {
			open.remove(dialog);
			if (active != null && !active.isDisposed() && active != parent)
				UiThread.asyncExec(active::forceActive, active);
			final ProgressResult taskResult;
			synchronized (dialog) {
				taskResult = dialog.result;
			}
			if (taskResult != null) {
				taskResult.runInEdt(o);
			}
		});
	}
	
	// Runs the action once the progress dialogs open now have closed, at once if none is.
	public static void whenClosed(@NotNull Runnable action) {
		open.removeIf(BaseDialog::isDisposed);
		final java.util.Set<ProgressRunner> waiting = new java.util.HashSet<>(open);
		if (waiting.isEmpty())
			action.run();
		for (ProgressRunner runner : waiting)
			runner.getShell().addListener(org.eclipse.swt.SWT.Dispose, e -> {
				if (waiting.remove(runner) && waiting.isEmpty())
					UiThread.asyncExec(action);
			});
	}
	
	private ProgressRunner(int style, @NotNull ProgressTask task, @NotNull Executor executor, boolean showStop, boolean cancelable, String title, @Nullable Control anchor, @Nullable ProgressResultHandler resultHandler, @NotNull DialogOwner o) {
		super(style, "progress", o);
		this.task = task;
		this.executor = executor;
		this.showStop = showStop;
		this.cancelable = cancelable;
		this.resultHandler = resultHandler;
		startTime = System.currentTimeMillis();
		setTitle(title);
		setAnchor(anchor);
		monitor = new DialogProgressMonitor(this); 
	}

	@Override
	protected void createContents(@NotNull Shell shell) {
		dialog = new ProgressPanel(showStop, cancelable);
		dialogHandle = ProgressTargets.combine(dialog, ShellHelper.forShell(shell));
		Composite panel = ControlFactory.createPaintableComposite(shell);
		Control c = dialog.createControl(true, panel);
		setDefaultButton(dialog.getStopButton());
		Margins m = FontSet.getInstance().getMargins(panel);
		GridBuilder gl = GridBuilder.create(panel);
		gl.addColumn(m.left);
		gl.addMinimumColumn(DisplayUtil.getScaleFactor(panel)*320);
		gl.addColumn(m.right);
		gl.addRow(m.top);
		gl.nextRow();
		gl.addRow(m.bottom);
		gl.add(c, 1, 1);
		dialog.start();
		dialog.setCancelable(cancelable);
		disposeShell();
	}

	@Override
	public void cancel() {
		dialog.stop();
	}

	// Stops the running tasks as their Stop buttons do (no half-written file stays); true while one has not ended yet.
	public static boolean stopAll() {
		open.removeIf(BaseDialog::isDisposed);
		for (ProgressRunner runner : open) {
			runner.cancel();
			for (Shell question : runner.getShell().getShells())
				question.close();	// an open overwrite or error question stops the task as closing it does
		}
		return !open.isEmpty();
	}
	
	private void disposeShell() {
		executor.execute(() -> {
			ProgressResult taskResult = null;
			try {
				taskResult = task.run(dialogHandle, monitor);
				if (resultHandler == null) {
					synchronized (ProgressRunner.this) {
						result = taskResult;
					}
					return;
				}
			} catch (ReadException e) {
				// Dialog will be closed in any case
			} finally {
				monitor.complete();
			}
			if (taskResult != null) {
				resultHandler.handle(taskResult);
			}
		});
	}
}
