/*
 * Wraps a styled text to defer work onto the display's event queue and to test whether the current
 * selection touches a given line.
 */
package nortania;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**	Runs work on a text after pending layout (scrolling, caret moves) and tells which lines the selection covers.	*/
final class TextScroller
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final StyledText text;

	// Constructor -----------------------------------------------------------------------------------------------------
	TextScroller(@NotNull StyledText text)
	{
		this.text = text;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	void schedule(@NotNull Runnable runnable)
	{
		text.getDisplay().asyncExec(() ->
		{
			// The text may be disposed before the queued work runs, in which case the runnable is
			// dropped.
			if (!text.isDisposed())
				runnable.run();
		});
	}

	boolean isSelectedLine(int line)
	{
		final Point selection = text.getSelection();
		if (selection.x == selection.y || line < 0 || line >= text.getLineCount())
			return false;
		final int start = text.getOffsetAtLine(line);
		// A line ends where the next one starts, so its line break counts toward it. Both bounds
		// are strict: a selection of 2..5 does not touch a line that starts at 5.
		final int end = line + 1 < text.getLineCount() ? text.getOffsetAtLine(line + 1) : text.getCharCount() + 1;
		return selection.x < end && selection.y > start;
	}
}
