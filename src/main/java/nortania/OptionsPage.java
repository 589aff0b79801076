package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** A preferences page of check boxes bound to boolean settings; subclasses may add more fields. */
abstract class OptionsPage implements PageSource
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final String name;
	private final List<Object[]> options = new ArrayList<>();
	private final List<CheckBoxField> boxes = new ArrayList<>();
	/**	The value each box was shown with: only a changed box is saved, so a setting another page also edits keeps that page's change.	*/
	private final List<Boolean> shown = new ArrayList<>();
	/**	The form of the created page, or null before it is created.	*/
	FormBuilder form;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected OptionsPage(@NotNull String name)
	{
		this.name = name;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	protected final void option(@NotNull String label, @NotNull BooleanSupplier getter, @NotNull Consumer<Boolean> setter)
	{
		options.add(new Object[] {label, getter, setter});
	}

	@Override
	public String getName()
	{
		return name;
	}

	@NotNull
	@Override
	public Control createControl(@NotNull Composite parent)
	{
		final Composite panel = ControlFactory.createPaintableComposite(parent);
		form = FormBuilder.create(panel);
		createFields(panel);
		for (Object[] option : options)
		{
			final CheckBoxField box = new CheckBoxField((String) option[0], panel);
			box.setSelected(((BooleanSupplier) option[1]).getAsBoolean());
			boxes.add(box);
			shown.add(box.isSelected());
			form.addRow(box);
		}
		return panel;
	}

	@Override
	public void configure(@NotNull ButtonCallback callback)
	{
		for (CheckBoxField box : boxes)
			box.configure(callback);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void apply() throws SettingsException
	{
		if (form == null)
			return;
		for (int i = 0; i < options.size(); i++)
			if (boxes.get(i).isSelected() != shown.get(i))
				((Consumer<Boolean>) options.get(i)[2]).accept(boxes.get(i).isSelected());
		applyFields();
	}

	/**	Adds fields above the check boxes.	*/
	protected void createFields(@NotNull Composite panel)
	{
	}

	/**	Saves the fields of {@link #createFields}.	*/
	protected void applyFields() throws SettingsException
	{
	}
}
