package nortania;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A check box as a form field; it reports a change whenever the user toggles it or {@link #setSelected(boolean)}
 * changes it.
 */
public class CheckBoxField
	extends FieldBase
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Button button;

	// Constructor -----------------------------------------------------------------------------------------------------
	public CheckBoxField(@NotNull String text, @NotNull Composite parent)
	{
		button = new Button(parent, SWT.CHECK);
		button.setText(text);
		attachEditor(this, button);
		button.addListener(SWT.Selection, event -> fireChange());
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public boolean isSelected()
	{
		return button.getSelection();
	}

	public void setSelected(boolean selected)
	{
		if (button.getSelection()==selected)
			return;
		button.setSelection(selected);
		fireChange();
	}

	/**
	 * Adds a listener told with the field whenever the check state changes.
	 */
	public void addSelectionListener(@NotNull Consumer<CheckBoxField> listener)
	{
		addListener(editor -> listener.accept(this));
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
