package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** The dialog that edits the value of one low-level property; on OK it sets the value and tells the handler. */
final class PropertyActionTask extends ContentDialog
{
	private final Property property;
	private Button check;
	private Combo text;

	PropertyActionTask(@NotNull Property property, @NotNull BrowseMode owner)
	{
		super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, "Edit Property", property.getKey(), LowLevelPropertiesPage.getPropertyDescription(property), owner);
		this.property = property;
	}

	/**	Opens the dialog; {@code handler} is told OK after the value was set, else Cancel.	*/
	public void execute(@NotNull OptionHandler handler)
	{
		open(option -> handler.handleOption(option));
	}

	@NotNull
	@Override
	protected Control createControl(@NotNull Composite parent)
	{
		if (property instanceof BooleanProperty)
		{
			check = new Button(parent, SWT.CHECK);
			check.setText("Enabled");
			check.setSelection(Boolean.parseBoolean(property.getValue()));
			return check;
		}
		text = new Combo(parent, SWT.DROP_DOWN);
		if (property instanceof StringProperty string)
			text.setItems(string.getSuggestions().toArray(String[]::new));
		text.setText(property.getValue());
		return text;
	}

	@Override
	protected void addAffirmationButton(@NotNull ButtonArea area)
	{
		area.createButton("OK", ButtonKind.AFFIRMATION).addListener(SWT.Selection, e -> {
			if (store())
				close(CompletionTask2.OK);
		});
		area.createButton(UiStrings.cancelText(), ButtonKind.CANCEL).addListener(SWT.Selection, e -> close(CompletionTask2.CANCEL));
	}

	/**	Sets the entered value; false (and the field stays open) if it is not a valid number.	*/
	boolean store()
	{
		switch (property)
		{
			case BooleanProperty b -> b.setValue(check.getSelection());
			case IntegerProperty i ->
			{
				try
				{
					i.setValue(Integer.parseInt(text.getText().trim()));
				}
				catch (NumberFormatException e)
				{
					text.setFocus();
					return false;
				}
			}
			case StringProperty s -> s.setValue(text.getText());
			default -> throw new IllegalOptionException();
		}
		return true;
	}
}
