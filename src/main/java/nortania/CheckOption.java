/*
 * Wraps an SWT check button as a settings-page Editor, reporting each user toggle as a change and
 * enabling the button from the editor's active state.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**	A check box option of a settings page.	*/
public final class CheckOption extends Editor
{
	@NotNull
	private final Button button;

	public CheckOption(@NotNull String text, @NotNull Composite parent)
	{
		button = new Button(parent, SWT.CHECK);
		button.setText(text);
		button.addListener(SWT.Selection, e -> fireChange());
		attachEditor(this, button);
	}

	public boolean isSelected()
	{
		return button.getSelection();
	}

	public void setSelected(boolean selected)
	{
		// No change event fires here, because SWT sends Selection only when the user toggles the
		// button, not on a programmatic setSelection.
		button.setSelection(selected);
	}

	@NotNull
	@Override
	public Control getMainControl()
	{
		return button;
	}

	@Override
	protected void updateEnabled()
	{
		button.setEnabled(getActive());
	}
}
