/*
 * Builds a titled group of two check boxes for ignoring whitespace and case, fills them from the
 * shared settings, hands both the same validation callback and writes their states back on save.
 * createControl must run first, because it creates the boxes that configure and save use.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.jetbrains.annotations.NotNull;

/**	The "Compare" group of the compare options: which differences between lines are ignored.	*/
final class CompareOptionsPanel
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final CompareSettings settings;
	/**
	 * Null until createControl runs, so configure or save before it would fail.
	 */
	private CheckOption ignoreWhitespace;
	private CheckOption ignoreCase;

	// Constructor -----------------------------------------------------------------------------------------------------
	CompareOptionsPanel(@NotNull CompareSettings settings)
	{
		this.settings = settings;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	Control createControl(@NotNull Composite parent)
	{
		final Group group = new Group(parent, SWT.NONE);
		group.setText("Compare");
		group.setLayout(new GridLayout());
		ignoreWhitespace = new CheckOption("Ignore whitespace", group);
		// Each box opens showing its stored setting, so saving without edits writes the same
		// values back.
		ignoreWhitespace.setSelected(settings.isIgnoreWhitespace());
		ignoreCase = new CheckOption("Ignore case", group);
		ignoreCase.setSelected(settings.isIgnoreCase());
		return group;
	}

	void configure(@NotNull ButtonCallback validation)
	{
		ignoreWhitespace.accept(validation);
		ignoreCase.accept(validation);
	}

	/**	The two options are independent, so every combination is valid.	*/
	void check() throws ValidationException
	{
	}

	/**
	 * The settings change only here, so a box toggled without a later save leaves them as they
	 * were.
	 */
	void save()
	{
		settings.setIgnoreWhitespace(ignoreWhitespace.isSelected());
		settings.setIgnoreCase(ignoreCase.isSelected());
	}
}
