/*
 * Replaces Backspace. With no selection in an editable text, it first widens the selection; it
 * then always deletes through DELETE_PREVIOUS. When only spaces stand before the caret, hungry
 * mode takes them back to the previous tab stop. At a line start, the line break and the previous
 * line's trailing tabs and spaces are taken together.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

final class HungryBackspaceAction extends TextAction {
	private static final Logger log = LoggerFactory.getLogger("sc.text.hungryBackspace");

	private final EditorSettings settings;

	public static void install(@NotNull LineSpacingStyledText styledText, EditorSettings settings) {
		HungryBackspaceAction hungryBackspace = new HungryBackspaceAction(settings);
		styledText.setKeyAction(SWT.BS, hungryBackspace);
	}

	private HungryBackspaceAction(EditorSettings settings) {
		this.settings = settings;
	}

	@Override
	protected boolean isEnabled() {
		return true;
	}

	@Override
	protected void execute(StyledText styledText) {
		if (styledText.getSelectionCount() == 0) {
			int caretOffset = styledText.getCaretOffset();
			int firstColumnLine = styledText.getLineAtOffset(caretOffset);
			int firstContentLineOffset = styledText.getOffsetAtLine(firstColumnLine);
			if (styledText.getEditable()) {
				if (caretOffset > firstContentLineOffset) {
					// getText has an inclusive end, so this is the whole text from the line start
					// to the caret.
					String whitespaceBeforeCaret = styledText.getText(firstContentLineOffset, caretOffset - 1);
					if (settings.isHungryBackspace() && StringUtil.consistsOnlyOf(whitespaceBeforeCaret, ' ')) {
						int count = whitespaceBeforeCaret.length();
						// At least 1 keeps the division below from failing when tabs is zero.
						int tabWidth = Math.max(1, styledText.getTabs());
						// select the spaces back to the previous tab stop
						int repetitions = (count - 1) / tabWidth;
						int lowerBoundary = firstContentLineOffset + (repetitions * tabWidth);
						styledText.setSelection(caretOffset, lowerBoundary);
					}
				} else if (firstColumnLine > 0) {
					int firstContentPreviousLineOffset = styledText.getOffsetAtLine(firstColumnLine - 1);
					int i;
					// This branch does not check the hungry setting. For a previous line "foo  ",
					// it skips the line delimiter, then the two spaces, and i++ steps back onto
					// the first space, so the spaces and the delimiter all go.
					for (i = caretOffset - 1; i >= firstContentPreviousLineOffset; i--) {
						String s = styledText.getTextRange(i, 1);
						if ("\n\r".indexOf(s.charAt(0)) < 0) {
							break;
						}
					}
					while (i >= firstContentPreviousLineOffset) {
						String s = styledText.getTextRange(i, 1);
						if ("\t ".indexOf(s.charAt(0)) < 0) {
							break;
						}
						i--;
					}
					i++;
					try {
						styledText.setSelection(caretOffset, i);
					} catch (IllegalArgumentException ex) {
						log.e("caretO=" + caretOffset + " lineAO=" + firstColumnLine + " firstCILO=" + firstContentLineOffset + " firstCIPLO=" + firstContentPreviousLineOffset + " i=" + i);
						String range = styledText.getTextRange(firstContentPreviousLineOffset, caretOffset - firstContentPreviousLineOffset);
						log.e(TextEscaper.escape(range), ex);
					}
				}
			}
		}
		styledText.invokeAction(ST.DELETE_PREVIOUS);
	}
}
