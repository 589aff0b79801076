/*
 * Maps text editor operations onto the StyledText control held by the base editor. It uses SWT's
 * built-in cut and paste actions and its insert and replace calls.
 */
package nortania;

import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

public abstract class StyledTextEditorAdapter extends BaseTextEditor implements TextEditorOps {
	protected StyledTextEditorAdapter(@NotNull StyledText text) {
		super(text);
	}

	@Override
	public void runClipboardCommand() {
		text.invokeAction(ST.CUT);
	}

	@Override
	public void runSelectionCommand() {
		text.invokeAction(ST.PASTE);
	}

	@Override
	public void insertText(String text) {
		// this.text is needed because the parameter shadows the control field.
		this.text.insert(text);
	}

	@Override
	public void replaceRange(int caretStart, int caretEnd, String newLine) {
		text.replaceTextRange(caretStart, caretEnd, newLine);
	}

	@Override
	public int getTabs() {
		return text.getTabs();
	}
}
