package nortania;

import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
	A keyboard shortcut that key events are matched against (e.g. Cmd+W closing a dialog).
*/
public final class Shortcut
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final ChangeLocation stroke;

	// Constructor -----------------------------------------------------------------------------------------------------
	private Shortcut(@NotNull ChangeLocation stroke)
	{
		this.stroke = stroke;
	}

	@NotNull
	public static Shortcut create(int modifiers, int key)
	{
		return new Shortcut(ChangeLocation.of(modifiers, key));
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Whether the key event is this shortcut.	*/
	public boolean matches(@NotNull Event event)
	{
		return stroke.matches(event.stateMask, event.keyCode);
	}

	@Override
	public String toString()
	{
		return stroke.getLabel();
	}
}
