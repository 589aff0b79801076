/*
 * Does nothing: never reports cancellation and ignores completion and cancelability changes.
 */
package nortania;

class NullProgressMonitor implements ProgressMonitor {

	@Override
	public void complete() {
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public void setCancelable(boolean cancelable) {
	}
}
