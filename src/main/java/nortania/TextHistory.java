package nortania;

import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/** Undo for programmatic edits of a text field: {@link #record()} before an edit, Ctrl+Z restores. */
public final class TextHistory
{
	private final Text text;
	private final Deque<Object[]> states = new ArrayDeque<>();

	public TextHistory(@NotNull Text text)
	{
		this.text = text;
		text.addListener(SWT.KeyDown, e -> {
			if ((e.stateMask & SWT.MOD1) != 0 && e.keyCode == 'z' && !states.isEmpty())
			{
				final Object[] state = states.pop();
				text.setText((String) state[0]);
				text.setSelection((Point) state[1]);
				e.doit = false;
			}
		});
	}

	/**	Remembers the current text and selection.	*/
	public void record()
	{
		states.push(new Object[] {text.getText(), text.getSelection()});
	}
}
