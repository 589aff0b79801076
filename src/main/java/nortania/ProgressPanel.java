/*
 * Shows a message, an optional progress bar and an optional Stop button, and serves as a
 * cancellable ProgressTarget. setProgress and setText store their values under the object lock and
 * request a deferred update. That update copies the values to the widgets on the UI thread and
 * mirrors progress to an optional ShellHelper. createControl must run before start or hide, which
 * use the dialog and label it creates; Stop cancels through a CancelState that hide resets.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProgressPanel extends DelayedUpdater implements ProgressTarget, Disposable {
	@NotNull
	public static String defaultMessage() {
		return UiStrings.withSpacedEllipsis("Please wait");
	}
	
	private final CancelState cancelState = new CancelState();
	private final boolean showStop;
	private final boolean showProgress;
	private ShellHelperDialog dialog;
	private CLabel messageLabel;
	private ProgressListener progressBar;
	private AbstractAction stopAction;	// Null, if !showStop
	private Button stopButton;
	private ShellHelper listener;
	/**
	 * workDone, workTotal and message are written in setProgress and setText and read in update,
	 * each under the object lock.
	 */
	private long workDone;
	private long workTotal;
	private String message;
	
	public ProgressPanel(boolean showStop, boolean showProgress) {
		super(50, false, true);
		this.showStop = showStop;
		this.showProgress = showProgress;
	}

	@Override
	public boolean isDisposed() {
		// Counts as disposed once either widget made by createControl is disposed; before
		// createControl it reports false.
		return (progressBar != null && progressBar.isDisposed()) || (messageLabel != null && messageLabel.isDisposed());
	}
	
	@Override
	protected void update() {
		UiThread.execute(() -> {
			// Skips the refresh when the widgets are gone, since the panel may be disposed between
			// the request and this UI-thread run.
			if (progressBar != null && progressBar.isDisposed() || messageLabel.isDisposed()) {
				return;
			}
			synchronized (this) {
				if (progressBar != null) {
					ControlFactory.reportProgress(workDone, workTotal, progressBar);
					if (listener != null) {
						// A total of zero means the amount of work is unknown, so the listener's
						// progress is cleared rather than set.
						if (workTotal > 0) {
							listener.setProgress(workDone, workTotal);
						} else {
							listener.clearProgress();
						}
					}
				}
				messageLabel.setText(PathMatcher.toLabelText(message));
			}
		});
	}
	
	@Override
	public void setProgress(long workDone, long workTotal) {
		Check.isTrue(workDone >= 0);
		Check.isTrue(workTotal >= 0);
		Check.isTrue(workDone <= workTotal);
		synchronized (this) {
			this.workDone = workDone;
			this.workTotal = workTotal;
		}
		this.requestUpdate();
	}

	@Override
	public void setText(String message) {
		synchronized (this) {
			this.message = message;
		}
		this.requestUpdate(true);
	}
	
	@Override
	public boolean isCancelled() {
		return this.cancelState.isCancelled();
	}
	
	@Override
	public void setCancelable(boolean flag) {
		this.cancelState.setCancelable(flag);
		// The action exists only with showStop. focusStopButton then moves focus to the button
		// only if it ended up enabled.
		UiThread.execute(() -> {
			if (this.stopAction != null) {
				this.stopAction.setEnabled(flag);
			}
		});
		focusStopButton();
	}
	
	/**
	 * Resets the label and bar to their starting state and activates the dialog; needs
	 * createControl first and, as with any SWT widget, the UI thread.
	 */
	public void start() {
		message = defaultMessage();
		messageLabel.setText(message);
		if (progressBar != null) {
			progressBar.setProgress(0, 0);
		}
		dialog.setActive(true);
	}

	public void hide() {
		// Clearing the cancel state first lets the next start begin uncancelled.
		cancelState.reset();
		dialog.setActive(false);
	}
	
	public void stop() {
		synchronized (this) {
			this.cancelState.cancel();
		}
	}
	
	public Button getStopButton() {
		return this.stopButton;
	}
	
	public Control createControl(boolean swapButtonAndLabel, Composite parent) {
		dialog = ShellHelperDialogs.create(parent.getShell());
		Composite top = ControlFactory.createPaintableComposite(parent);
		messageLabel = new CLabel(top, SWT.NONE);	// a long path is shortened in its middle, the file name kept
		UiThread.getTheme().apply(messageLabel);
		messageLabel.setMargins(0, 0, 0, 0);
		messageLabel.setText(defaultMessage());
		messageLabel.setFont(UiThread.getFonts().getLabelFont());
		LayoutUtil.prepareLabel(messageLabel);
		if (this.showProgress) {
			this.progressBar = new ProgressListener(top);
		}
		if (!this.showStop) {
			RowBuilder rsl = RowBuilder.create(top);
			rsl.add(this.messageLabel);
			if (this.progressBar != null) {
				rsl.addGap();
				rsl.add(this.progressBar.getControl());
			}
		} else {
			// Stop starts disabled and is enabled only through setCancelable(true).
			this.stopAction = new StopAction(this, "Stop");
			this.stopAction.setEnabled(false);
			this.stopButton = ActionControls.createButton(this.stopAction, top);
			top.getShell().setDefaultButton(this.stopButton);	// before the skin colours it: the default button keeps the platform's look
			// Swapped layout: the label and the bar each span both columns, and the button sits
			// alone below them in the right column.
			if (swapButtonAndLabel) {
				GridBuilder gl = GridBuilder.create(top);
				gl.addFillColumn();
				gl.addPreferredColumn();
				gl.add(this.messageLabel, gl.nextRow(), 0, 1, 2);
				if (this.progressBar != null) {
					gl.addGapRow();
					gl.add(progressBar.getControl(), gl.nextRow(), 0, 1, 2);
				}
				gl.addGapRow();
				gl.add(this.stopButton, gl.nextRow(), 1);
			} else {
				// Default layout: the label and the bar stack in the fill column, and the button
				// sits in the third column spanning every row used so far.
				GridBuilder gl = GridBuilder.create(top);
				gl.addFillColumn();
				gl.addGapColumn();
				gl.addPreferredColumn();
				gl.addContentRow();
				gl.add(this.messageLabel, 0, 0, 1, 1, Alignment.END, Alignment.FILL);
				if (this.progressBar != null) {
					gl.addGapRow();
					gl.add(this.progressBar.getControl(), gl.nextRow(), 0);
				}
				gl.add(this.stopButton, 0, 2, gl.lastRow() + 1, 1, Alignment.END, Alignment.FILL);
			}
		}
		return top;
	}
	
	public void focusStopButton() {
		UiThread.execute(() -> {
			if (stopButton != null && !stopButton.isDisposed()) {
				if (stopButton.isEnabled()) {
					stopButton.setFocus(); 
				}
			}
		});
	}
	
	// Shows progress on listener
	public void setListener(@Nullable ShellHelper listener) { this.listener = listener; }
}
