/*
 * Receives the outcome of following a .git file: a target folder is navigated to, and an error
 * message is shown in an Open dialog.
 */
package nortania;

import java.nio.file.Path;

class GitFileCallback implements ValueCallback<String, Path> {
	final BrowseMode shell;
	final Navigator navigator;

	GitFileCallback(OpenFileAction openFileAction, BrowseMode shell, Navigator navigator) {
		this.shell = shell;
		this.navigator = navigator;
	}

	@Override
	public void onError(String error) {
		Dialogs.create(null, "Open", "Failed to follow .git file.", error, false,
					shell)
					.show(DefaultHandler.DEFAULT);
	}

	@Override
	public void onResult(Path path) {
		this.navigator.navigate(path);
	}
}
