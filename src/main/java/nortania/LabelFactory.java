package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the labels of form fields and hint texts.
 */
public final class LabelFactory
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private LabelFactory()
	{
	}

	// Static Methods --------------------------------------------------------------------------------------------------
	/**
	 * Creates the label of a field; a label that is not shown still exists (it keeps the mnemonic and the accessible
	 * name) but is invisible.
	 */
	@NotNull
	public static Label createLabel(@NotNull String text, @NotNull Editor field, @NotNull Composite parent, boolean shown)
	{
		final Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setData("nortania.editor", field);
		label.setVisible(shown);
		return label;
	}

	/**
	 * Creates a wrapping hint text in the given colour ({@code null} for the default colour).
	 */
	@NotNull
	public static Label createHint(@NotNull String text, @Nullable Color color, @NotNull Composite parent)
	{
		final Label label = new Label(parent, SWT.WRAP);
		label.setText(text);
		if (color!=null)
			label.setForeground(color);
		return label;
	}
}
