/*
 * Dialog callback that hands the chosen Copy or Move to PasteAction.performPaste, using the files,
 * destination and navigator captured when the dialog was built.
 */
package nortania;

import java.nio.file.Path;
import java.util.Set;

class CopyMoveChoice extends ConfirmDialogBase {
	final Set<Path> files1;
	final Path destDir;
	final Navigator navigator;

	final PasteAction owner;

	CopyMoveChoice(PasteAction pasteAction, Set<Path> files, Path destDir, Navigator navigator) {
		super();
		this.owner = pasteAction;
		this.files1 = files;
		this.destDir = destDir;
		this.navigator = navigator;
	}

	@Override
	protected void onCopy() {
		// Passing false makes this a copy, so the source files stay where they are.
		this.owner.performPaste(this.files1, this.destDir, false, "Copy", this.navigator);
	}

	@Override
	protected void onMove() {
		this.owner.performPaste(this.files1, this.destDir, true, "Move", this.navigator);
	}
}
