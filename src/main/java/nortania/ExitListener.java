/*
 * Completion callback that ends the process with exit code 21 on cancel.
 */
package nortania;

class ExitListener extends CompletionTask2 {

	ExitListener(UpdaterWindow updaterWindow) {

	}

	@Override
	protected void onCancel() {
		System.exit(21);
	}
}
