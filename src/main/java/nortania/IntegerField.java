/*
 * A single-line, right-aligned text field for a non-negative whole number, read back as an int. A
 * Verify listener stops any insertion that holds a non-digit, and a length limit keeps typed
 * values within int range. getIntValue parses the trimmed text, and setValue writes the decimal
 * form of the number back.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text field for a non-negative whole number: only digits can be entered.
 */
public class IntegerField
	extends TextInputBase
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Text text;

	// Constructor -----------------------------------------------------------------------------------------------------
	public IntegerField(@Nullable String label, @NotNull Composite parent)
	{
		super(label, parent);
		text = new Text(parent, SWT.BORDER | SWT.SINGLE | SWT.RIGHT);
		// Nine digits allow at most 999,999,999, which fits in an int, so a typed value never
		// overflows parseInt.
		text.setTextLimit(9);
		// One non-digit cancels the whole insertion, so pasting "12a" inserts nothing, not "12".
		text.addListener(SWT.Verify, event -> {
			for (int i=0; i<event.text.length(); i++)
				if (!Character.isDigit(event.text.charAt(i)))
					event.doit = false;
		});
		attachEditor(this, text);
		ControlUtils.applyDefaults(text);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
	 * The number entered; 0 when the field is empty.
	 */
	public int getIntValue()
	{
		final String value = getText();
		try
		{
			// Empty text (null from getText) reads as 0, and so does text that does not parse.
			return (value!=null) ? Integer.parseInt(value) : 0;
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public void setValue(int value)
	{
		setText(Integer.toString(value));
	}

	@Override
	@NotNull
	public Text getTextControl()
	{
		return text;
	}

	@Override
	@NotNull
	public Control getMainControl()
	{
		return text;
	}
}
