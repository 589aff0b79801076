package nortania;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
	The button row at the bottom of a window, laid out in the platform's order once it is placed.
*/
public final class ShellButtonArea
{
	private final ButtonArea area;

	public ShellButtonArea(@NotNull Composite parent)
	{
		area = new ButtonArea(parent);
	}

	@NotNull
	public Button addButton(@NotNull AbstractAction action, @NotNull ButtonKind kind)
	{
		return area.addButton(action, kind);
	}

	/**	Lays the added buttons out and returns the row.	*/
	@NotNull
	public Control getControl()
	{
		return area.build();
	}
}
