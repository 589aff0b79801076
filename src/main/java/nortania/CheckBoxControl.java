package nortania;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**	A check box of an attribute panel.	*/
public final class CheckBoxControl extends CheckBoxField
{
	public CheckBoxControl(@NotNull String text, @NotNull org.eclipse.swt.widgets.Composite parent)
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

	@NotNull
	public Control getControl()
	{
		return getMainControl();
	}

	/**	Lets the check box take part in the dialog's mnemonic assignment.	*/
	public void setCallback(@NotNull ButtonCallback callback)
	{
		callback.visit(getButton());
	}
}
