package nortania;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;

/**
	A key action of a text pane. Actions that change the text leave the key alone while the pane is read-only.
*/
abstract class TextAction implements KeyAction
{
	/**	Whether the action changes the text (and so needs an editable pane).	*/
	protected abstract boolean isEnabled();

	protected abstract void execute(StyledText text);

	@Override
	public boolean handleKey(StyledText control, Event event)
	{
		if (isEnabled() && !control.getEditable())
			return false;
		execute(control);
		return true;
	}
}
