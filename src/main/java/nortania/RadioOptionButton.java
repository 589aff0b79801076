package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A radio button as a form field, exclusive with the other buttons of its {@link RadioOptionGroup}. It reports a
 * change when it gets or loses the selection.
 */
public class RadioOptionButton
	extends FieldBase
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Button button;
	private boolean selected;

	// Constructor -----------------------------------------------------------------------------------------------------
	public RadioOptionButton(@NotNull String text, @NotNull RadioOptionGroup group, @NotNull Composite parent)
	{
		button = new Button(parent, SWT.RADIO);
		button.setText(text);
		group.add(button);
		selected = button.getSelection();
		attachEditor(this, button);
		group.addListener(() -> {
			if (button.isDisposed() || button.getSelection()==selected)
				return;
			selected = button.getSelection();
			fireChange();
		});
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public boolean isSelected()
	{
		return button.getSelection();
	}

	/**
	 * Selects this button (and deselects the others of the group).
	 */
	public void select()
	{
		if (button.getSelection())
			return;
		button.setSelection(true);
		button.notifyListeners(SWT.Selection, null);
	}

	@NotNull
	public Button getButton()
	{
		return button;
	}

	@Override
	@NotNull
	public Control getMainControl()
	{
		return button;
	}

	// Implementation --------------------------------------------------------------------------------------------------
	@Override
	protected void updateEnabled()
	{
		button.setEnabled(getActive());
	}
}
