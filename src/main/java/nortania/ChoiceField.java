package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A choice among values shown as radio buttons ({@link #addButton(String, Object)}), as a form field whose value is
 * the value of the selected button.
 */
public class ChoiceField
	extends ButtonGroupField
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final ChoiceLayout layout;

	// Constructor -----------------------------------------------------------------------------------------------------
	public ChoiceField(@Nullable String label, @NotNull ChoiceLayout layout, @NotNull Composite parent)
	{
		super(label, parent);
		this.layout = layout;
	}

	// Accessing -------------------------------------------------------------------------------------------------------
	/**
	 * How the buttons are arranged.
	 */
	@NotNull
	public ChoiceLayout getLayout()
	{
		return layout;
	}
}
