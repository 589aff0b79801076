package nortania;

/**
 * Forwards the progress state to the busy panel of the updater window.
 */
class WindowControl implements ProgressMonitor {
	final UpdaterWindow owner;

	WindowControl(UpdaterWindow owner) {
		this.owner = owner;
	}

	@Override
	public void complete() {
		UiThread.runOnUi(() -> {
			owner.busyHandler.hide();
		}, owner.busyHandler);
	}

	@Override
	public boolean isBusy() {
		return owner.busyHandler.isCancelled();
	}

	@Override
	public void setBusy(boolean busy) {
		owner.busyHandler.setCancelable(busy);
	}
}
