package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	A wrapping label in the hint colour, e.g. the pattern syntax below a field.	*/
public final class HintText
{
	private HintText()
	{
	}

	@NotNull
	public static Control create(@NotNull String text, @Nullable Color color, @NotNull Composite parent)
	{
		Label label = new Label(parent, SWT.WRAP);
		label.setText(text);
		label.setForeground(color);
		return label;
	}
}
