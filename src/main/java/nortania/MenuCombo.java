package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** A combo-like button that opens a menu; the skinner styles it as "menuCombo". */
public class MenuCombo extends Composite
{
	public MenuCombo(@NotNull Composite parent, int style)
	{
		super(parent, style);
	}
}
