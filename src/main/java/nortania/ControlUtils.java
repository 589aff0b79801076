package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for the text controls of form fields.
 */
public final class ControlUtils
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private ControlUtils()
	{
	}

	// Static Methods --------------------------------------------------------------------------------------------------
	/**
	 * Gives a field control the standard behaviour: Ctrl+A (Cmd+A) selects all text of a text control.
	 */
	public static void applyDefaults(@NotNull Control control)
	{
		if (!(control instanceof Text text))
			return;
		text.addListener(SWT.KeyDown, event -> {
			if ((event.stateMask & SWT.MOD1)!=0 && (event.keyCode=='a' || event.keyCode=='A'))
			{
				text.selectAll();
				event.doit = false;
			}
		});
	}

	/**
	 * Sets the text ({@code null} clears it) unless it is already shown, and puts the caret at its end.
	 */
	public static void setText(@Nullable String value, @NotNull Text text)
	{
		final String newText = (value!=null) ? value : "";
		if (newText.equals(text.getText()))
			return;
		text.setText(newText);
		text.setSelection(newText.length());
	}

	/**
	 * Prepares a text control for receiving the focus: its whole text gets selected so that typing replaces it.
	 */
	public static void prepare(@NotNull Text text)
	{
		if (!text.isFocusControl())
			text.selectAll();
	}
}
