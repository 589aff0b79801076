/*
 * Ties a ProgressRunner's dialog to ProgressMonitor. Cancel queries go to the dialog, and complete
 * hides the dialog on the UI thread and then closes the runner unless it is already disposed.
 */
package nortania;

class DialogProgressMonitor implements ProgressMonitor {
	final ProgressRunner owner;

	DialogProgressMonitor(ProgressRunner owner) {
		this.owner = owner;
	}

	@Override
	public void complete() {
		// Keeps the dialog open for at least 300 ms
		if (!UiThread.isUiThread()) {
			// Example: if the runner started 120 ms ago, this sleeps 180 ms. The wait is skipped
			// on the UI thread, so that thread never blocks.
			long remainingTime = 300 - (System.currentTimeMillis() - owner.startTime);
			if (remainingTime > 0) {
				Sleeper.sleep(remainingTime);
			}
		}
		UiThread.execute(() -> {
			owner.dialog.hide();
			if (!owner.isDisposed()) {
				owner.close(-1);
			}
		});
	}

	@Override
	public boolean isCancelled() {
		return owner.dialog.isCancelled();
	}

	@Override
	public void setCancelable(boolean cancelable) {
		owner.dialog.setCancelable(cancelable);
	}
}
