/*
 * Runs the Runnable that the actions dialog's store holds once an item has been chosen.
 */
package nortania;

class RunSelectedAction extends DialogRunnable {
	final ActionsDialog dialog;

	RunSelectedAction(ActionsDialog dialog2) {
		dialog = dialog2;
	}

	@Override
	protected void run2() {
		((Runnable) dialog.actions.getRequired()).run();
	}
}
