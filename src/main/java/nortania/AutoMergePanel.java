/*
 * Shows one check box that starts from the constructor's choice and fires a change on each toggle.
 * Once created, the box answers the choice.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**	The dialog's choice to merge without showing the window when no conflict remains.	*/
public final class AutoMergePanel extends Editor
{
	private final boolean selected;
	private Button checkBox;

	public AutoMergePanel(boolean selected)
	{
		this.selected = selected;
	}

	@NotNull
	public Control createControl(@NotNull Composite parent)
	{
		checkBox = ControlFactory.createCheckBox("Merge automatically when there are no conflicts", parent);
		checkBox.setSelection(selected);
		checkBox.addListener(SWT.Selection, e -> fireChange());
		attachEditor(this, checkBox);
		return checkBox;
	}

	public boolean isSelected()
	{
		// Before createControl runs, checkBox is null, so the initial value answers.
		return checkBox != null ? checkBox.getSelection() : selected;
	}

	@Override
	@NotNull
	public Control getMainControl()
	{
		return checkBox;
	}

	@Override
	protected void updateEnabled()
	{
		// Needs createControl to have run first, since checkBox is null until then.
		checkBox.setEnabled(getActive());
	}
}
