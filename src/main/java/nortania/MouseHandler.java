package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**	Selects whole lines of a text by clicking and dragging in its line-number gutter.	*/
final class MouseHandler implements Listener
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final LineNumberBar bar;
	private final LineSpacingStyledText text;
	private final ScrollEvent editor;
	private int anchorLine = -1;

	// Constructor -----------------------------------------------------------------------------------------------------
	MouseHandler(@NotNull LineNumberBar bar, @NotNull LineSpacingStyledText text, @NotNull ScrollEvent editor)
	{
		this.bar = bar;
		this.text = text;
		this.editor = editor;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	public void handleEvent(Event event)
	{
		if (event.type == SWT.MouseUp || !editor.isReady())
		{
			if (event.type == SWT.MouseUp && anchorLine >= 0)
				text.copy(DND.SELECTION_CLIPBOARD);	// the selected lines become the X primary selection, as a selection dragged in the text does
			anchorLine = -1;
			return;
		}
		if (event.type == SWT.MouseMove && anchorLine < 0 || event.type == SWT.MouseDown && event.button != 1)
			return;
		final int line = text.getLineIndex(event.y);
		if (event.type == SWT.MouseDown)
			anchorLine = line;
		final int first = Math.min(anchorLine, line);
		final int last = Math.max(anchorLine, line);
		final int end = last + 1 < text.getLineCount() ? text.getOffsetAtLine(last + 1) : text.getCharCount();
		if (line < anchorLine) // dragged upwards: the caret on the top line, so the text scrolls up past the top
			text.setSelection(end, text.getOffsetAtLine(first));
		else
			text.setSelection(text.getOffsetAtLine(first), end);
		text.setFocus();
		bar.redraw();
	}
}
