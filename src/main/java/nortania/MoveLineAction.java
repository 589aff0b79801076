package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

final class MoveLineAction extends TextAction {
	private final int direction;

	public static void install(@NotNull LineSpacingStyledText styledText) {
		styledText.setKeyAction(SWT.MOD1 | SWT.MOD2 | SWT.ARROW_UP, new MoveLineAction(-1));
		styledText.setKeyAction(SWT.MOD1 | SWT.MOD2 | SWT.ARROW_DOWN, new MoveLineAction(1));
	}

	private MoveLineAction(int direction) {
		this.direction = direction;
	}

	@Override
	protected boolean isEnabled() {
		return true;
	}

	@Override
	protected void execute(StyledText styledText) {
		Point selection = styledText.getSelection();
		if (selection.x != selection.y) {
			return;
		}
		int caretOffset = selection.x;
		int caretLineIndex = styledText.getLineAtOffset(caretOffset);
		int lineCount = styledText.getLineCount();
		if (lineCount > 1 && !styledText.getLine(lineCount - 1).isEmpty() && caretLineIndex == lineCount - (direction < 0 ? 1 : 2)) {
			// a last line without a line break moves as one with it: the break is there for the move, and the text ends without one again
			String delimiter = styledText.getLineDelimiter();
			styledText.replaceTextRange(styledText.getCharCount(), 0, delimiter);
			execute(styledText);
			// the line that is last now may end with another separator (mixed line endings): its own is removed
			int length = styledText.getTextRange(styledText.getCharCount() - 2, 2).equals("\r\n") ? 2 : 1;
			styledText.replaceTextRange(styledText.getCharCount() - length, length, "");
			return;
		}
		if (direction < 0) {
			if (caretLineIndex < 1 || caretLineIndex > styledText.getLineCount() - 2) {
				return;
			}
			int offsetAtCaretLine = styledText.getOffsetAtLine(caretLineIndex);
			int offsetAtNextLine = styledText.getOffsetAtLine(caretLineIndex + 1);
			String cut = cutLine(offsetAtCaretLine, offsetAtNextLine, styledText);
			pasteLine(cut, caretLineIndex - 1, caretOffset - offsetAtCaretLine, styledText);
		} else {
			if (caretLineIndex > styledText.getLineCount() - 3) {
				return;
			}
			int offsetAtCaretLine = styledText.getOffsetAtLine(caretLineIndex);
			int offsetAtNextLine = styledText.getOffsetAtLine(caretLineIndex + 1);
			String cut = cutLine(offsetAtCaretLine, offsetAtNextLine, styledText);
			pasteLine(cut, caretLineIndex + 1, caretOffset - offsetAtCaretLine, styledText);
		}
	}

	private String cutLine(int lineOffset, int nextLineOffset, StyledText styledText) {
		int length = nextLineOffset - lineOffset;
		String s = styledText.getTextRange(lineOffset, length);
		styledText.replaceTextRange(lineOffset, length, "");
		return s;
	}

	private void pasteLine(String text, int newLine, int lineOffset, StyledText styledText) {
		int offset = styledText.getOffsetAtLine(newLine);
		styledText.replaceTextRange(offset, 0, text);
		styledText.setSelection(lineOffset + offset); // the moved line stays in view, as SmartEnterAction keeps the caret
	}

}
