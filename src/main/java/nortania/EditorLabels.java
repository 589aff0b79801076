package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
	How the labels of form fields look: with a trailing colon or not, wrapping or not (set once at start).
*/
public final class EditorLabels
{
	private static boolean showColons;
	private static boolean wrap;

	private EditorLabels()
	{
	}

	public static void setShowColons(boolean showColons)
	{
		EditorLabels.showColons = showColons;
	}

	public static void setWrap(boolean wrap)
	{
		EditorLabels.wrap = wrap;
	}

	/**	The label text, with a colon if labels show one.	*/
	@NotNull
	public static String labelText(@NotNull String text)
	{
		return showColons && !text.endsWith(":") ? text + ":" : text;
	}

	@NotNull
	public static Label createLabel(@NotNull String text, @NotNull Composite parent)
	{
		return ControlFactory.createStyledLabel(labelText(text), wrap ? SWT.LEFT | SWT.WRAP : SWT.LEFT, parent);
	}
}
