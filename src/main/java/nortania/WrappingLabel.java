/*
 * Creates a wrapping label with an optional text colour and a preferred width. The width is given
 * as a GridData hint, so it only takes effect in a parent with a GridLayout.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A label that wraps its text at a width. */
public final class WrappingLabel
{
	private WrappingLabel()
	{
	}

	public static @NotNull Label create(@NotNull String text, @Nullable Color color, int width, @NotNull Composite parent)
	{
		final Label label = ControlFactory.createWrappingLabel(text, parent);
		// A null colour gives the platform's default foreground.
		label.setForeground(color);
		final GridData data = new GridData();
		data.widthHint = width;
		label.setLayoutData(data);
		return label;
	}
}
