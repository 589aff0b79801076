/*
 * A form field made of a label and two radio buttons in one RadioOptionGroup. The state is read
 * from the first button, and setFirstSelected sets both buttons so that exactly one of them is on.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/** A label with two radio buttons. */
public final class TwoOptionChoice extends FieldBase
{
	private final Label label;
	private final Button first;
	private final Button second;
	private final RadioOptionGroup group = new RadioOptionGroup();

	public TwoOptionChoice(@NotNull String text, @NotNull String firstText, @NotNull String secondText, boolean firstSelected, @NotNull Composite parent)
	{
		label = ControlFactory.createTextLabel(text + ":", parent);
		first = radio(firstText, parent);
		second = radio(secondText, parent);
		// Setting both buttons here makes the field start with exactly one option chosen.
		setFirstSelected(firstSelected);
	}

	public boolean isFirstSelected()
	{
		return first.getSelection();
	}

	public void setFirstSelected(boolean selected)
	{
		first.setSelection(selected);
		second.setSelection(!selected);
	}

	@Override
	public Control getLabelControl()
	{
		return label;
	}

	@NotNull
	@Override
	public Control getMainControl()
	{
		// There is no single main control here, so this method always throws.
		throw new UnsupportedOperationException("a group of radio buttons");
	}

	@Override
	protected void updateEnabled()
	{
		first.setEnabled(getActive());
		second.setEnabled(getActive());
	}

	private Button radio(String text, Composite parent)
	{
		final Button button = ControlFactory.createRadioButton(text, group, parent);
		attachEditor(this, button);
		// SWT sends Selection to a radio button both when it is turned on and when it is turned
		// off, so one click can fire two changes.
		button.addListener(SWT.Selection, e -> fireChange());
		return button;
	}
}
