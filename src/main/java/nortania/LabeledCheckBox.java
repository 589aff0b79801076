/*
 * Gives CheckBoxField checked-style names: isChecked and setChecked only pass through to
 * isSelected and setSelected.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** A check box field with checked/unchecked accessors. */
public final class LabeledCheckBox extends CheckBoxField
{
	public LabeledCheckBox(@NotNull String text, @NotNull Composite parent)
	{
		super(text, parent);
	}

	public boolean isChecked()
	{
		return isSelected();
	}

	public void setChecked(boolean checked)
	{
		setSelected(checked);
	}
}
