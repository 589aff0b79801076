/*
 * Handles Enter. Plain and keypad Enter insert a line break at the selection; with Shift, they
 * first move the caret to the end of its line. When auto-indent is on, the break carries
 * indentation taken from the caret line, or optionally from the nearest indented line above.
 * Whitespace around a bare caret may first be selected so that the break replaces it.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

final class SmartEnterAction extends TextAction {

	private final boolean moveToLineEnd;
	private final EditorSettings settings;

	public static void install(@NotNull LineSpacingStyledText styledText, @NotNull EditorSettings settings) {
		SmartEnterAction insert = new SmartEnterAction(false, settings);
		styledText.setKeyAction(SWT.CR, insert);
		styledText.setKeyAction(SWT.KEYPAD_CR, insert);
		SmartEnterAction smartEnter = new SmartEnterAction(true, settings);
		styledText.setKeyAction(SWT.SHIFT | SWT.CR, smartEnter);
		styledText.setKeyAction(SWT.SHIFT | SWT.KEYPAD_CR, smartEnter);
	}

	private SmartEnterAction(boolean moveToLineEnd, EditorSettings settings) {
		this.moveToLineEnd = moveToLineEnd;
		this.settings = settings;
	}

	@Override
	protected boolean isEnabled() {
		return true;
	}

	@Override
	protected void execute(StyledText styledText) {
		if (moveToLineEnd) {
			moveToLineEnd(styledText);
		}
		String enterTxt = styledText.getLineDelimiter();
		if (settings.isAutoIndent()) {
			if (styledText.getSelectionCount() == 0) {
				selectLeadingWhitespace(styledText);
			}
			enterTxt = indentPrefix(styledText, enterTxt);
		}
		// insert replaces the selection, so the new text starts at the selection's start; e.g. a
		// selection from 10 to 14 with "\n\t" leaves the caret at 12.
		int caretOffset = styledText.getSelection().x;
		styledText.insert(enterTxt);
		styledText.setSelection(caretOffset + enterTxt.length());
	}

	private void moveToLineEnd(StyledText styledText) {
		int caretOffset = styledText.getCaretOffset();
		int caretLine = styledText.getLineAtOffset(caretOffset);
		int lineOffset = styledText.getOffsetAtLine(caretLine);
		String lineText = styledText.getLine(caretLine);
		// Collapses the selection to the end of the caret line's text, before its delimiter.
		styledText.setSelection(lineOffset + lineText.length());
	}

	private String indentPrefix(StyledText styledText, String enterTxt) {
		Point posIndent = null;
		if (settings.isIndentFromNonBlankLine()) {
			int caretLineIndex = LineUtils.caretLineIndex(styledText);
			// Walks up from the caret line until a line has indentation; if none has, the first
			// line's empty indentation is kept.
			for (int i = caretLineIndex; i >= 0; i--) {
				posIndent = LineUtils.leadingWhitespace(styledText, i);
				if (posIndent.y > 0) {
					break;
				}
			}
		} else {
			posIndent = LineUtils.leadingWhitespace(styledText);
		}
		StringBuilder sb = new StringBuilder(posIndent.y);
		sb.append(enterTxt);
		// the indentation after the caret (and what it replaces) moves down with the text: it isn't added again
		int to = Math.min(posIndent.x + posIndent.y, styledText.getSelection().y);
		// Example: for "    foo" with the caret after two spaces and all four selected, to is the
		// end of the indentation, so four spaces are copied and the break replaces the selected
		// four.
		for (int i = posIndent.x; i < to; i++) {
			String c = styledText.getTextRange(i, 1);
			char ch = c.charAt(0);
			if (!LineUtils.isIndentChar(ch)) {
				break;
			}
			sb.append(ch);
		}
		return sb.toString();
	}

	/**
	 * Runs only with select-indentation on and an indented caret line. The backward scan stops
	 * only at a non-indent character or the start of the indentation, so indent characters just
	 * before a caret later in the line are taken too.
	 */
	private void selectLeadingWhitespace(StyledText styledText) {
		if (!settings.isSelectIndentation()) {
			return;
		}
		Point leadingWS = LineUtils.leadingWhitespace(styledText);
		if (leadingWS.y == 0) {
			return;
		}
		int caretOffset = styledText.getCaretOffset();

		int newRangeStart = caretOffset;
		for (int i = caretOffset - 1; i >= leadingWS.x; i--) {
			char c = styledText.getTextRange(i, 1).charAt(0);
			if (LineUtils.isIndentChar(c)) {
				newRangeStart = i;
			} else {
				break;
			}
		}
		int newRangeEnd = caretOffset;
		int stop = leadingWS.x + leadingWS.y;
		for (int i = caretOffset; i < stop; i++) {
			char c = styledText.getTextRange(i, 1).charAt(0);
			if (LineUtils.isIndentChar(c)) {
				newRangeEnd = i + 1;
			} else {
				break;
			}
		}
		styledText.setSelection(newRangeStart, newRangeEnd);
	}
}
