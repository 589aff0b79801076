/*
 * Grows the selection over a run of same-class characters on each side, staying within the lines
 * that hold its two ends; it is bound to Alt+W on macOS and Ctrl+W elsewhere. charClass ranks
 * characters, and execute picks the higher rank of the two characters touching the selection.
 * countRun then measures the run outward on each side, and the ends are widened to whole displayed
 * characters.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

final class ExpandSelectionAction extends TextAction {
	public static void install(@NotNull LineSpacingStyledText styledText) {
		int keyCode = Platform2.isMacOs() ? (SWT.ALT | 'W') : (SWT.CTRL | 'W');
		styledText.setKeyAction(keyCode, new ExpandSelectionAction());
	}

	private ExpandSelectionAction() {
	}

	@Override
	protected boolean isEnabled() {
		return false;
	}

	@Override
	protected void execute(StyledText styledText) {
		Point selection = styledText.getSelection();
		Point leftLineExtent = LineUtils.lineExtent(styledText, selection.x);
		Point rightLineExtent = LineUtils.lineExtent(styledText, selection.y);

		// Line extents are start and length, so left runs from the line start to the selection and
		// right from the selection to the line end.
		int leftLength = selection.x - leftLineExtent.x;
		int rightLength = rightLineExtent.x + rightLineExtent.y - selection.y;
		String left = styledText.getTextRange(leftLineExtent.x, leftLength);
		String right = styledText.getTextRange(selection.y, rightLength);
		int c1 = charClass(left, leftLength - 1);
		int c2 = charClass(right, 0);
		// The higher class wins: with the caret between "foo" and a space, the letter (7) beats
		// the space (2), so only "foo" is taken. Zero means both sides are empty.
		int charClass = Math.max(c1, c2);
		if (charClass == 0) {
			return;
		}

		int leftCount = countRun(left, leftLength - 1, -1, charClass);
		int rightCount = countRun(right, 0, 1, charClass);
		if (leftCount == 0 && rightCount == 0) {
			return;
		}
		// whole characters as shown: an emoji with the rest of its ZWJ sequence or its variation selector (❤️)
		String leftLine = styledText.getTextRange(leftLineExtent.x, leftLineExtent.y);
		String rightLine = styledText.getTextRange(rightLineExtent.x, rightLineExtent.y);
		styledText.setSelection(leftLineExtent.x + LineUtils.wholeCharacter(leftLine, leftLength - leftCount, false),
				rightLineExtent.x + LineUtils.wholeCharacter(rightLine, selection.y + rightCount - rightLineExtent.x, true));
	}

	/**
	 * Counts characters of the given class from index in steps of increment, stopping at either
	 * end of the string; an out-of-range start counts zero.
	 */
	private static int countRun(String s, int index, int increment, int charClass) {
		int count = 0;
		while (index >= 0 && index < s.length() && charClass(s, index) == charClass) {
			index += increment;
			count++;
		}
		return count;
	}

	/**
	 * Ranks letters and their marks 7, digits 6, any other character 5, a single quote 4, a double
	 * quote 3, a space 2, a tab 1, and a position outside the string 0.
	 */
	private static int charClass(String s, int index) {
		if (index >= 0 && index < s.length()) {
			int c = s.codePointAt(Character.isLowSurrogate(s.charAt(index)) && index > 0 ? index - 1 : index); // both halves of a pair: its character
			if (Character.isLetter(c) || Character.getType(c) == Character.NON_SPACING_MARK || Character.getType(c) == Character.COMBINING_SPACING_MARK // an accent or vowel sign belongs to its letter's word
					|| Character.getType(c) == Character.FORMAT) { // so does a zero-width (non-)joiner inside it, as in Persian words
				return 7;
			}
			if (Character.isDigit(c)) {
				return 6;
			}
			if (c == '\'') {
				return 4;
			}
			if (c == '"') {
				return 3;
			}
			if (c == ' ') {
				return 2;
			}
			if (c == '\t') {
				return 1;
			}
			return 5;
		}
		return 0;
	}

}
