/*
 * The combo's items and the ids list run in parallel, index for index: the four built-in ids match
 * the four fixed labels, and any other id is appended to both, so an item's index finds its id.
 * Each change the user makes in the combo is passed on through fireChange.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A combo box to choose the theme: automatic, light, dark, dark with default colours, or a theme file. */
public final class ThemeSelector extends FieldBase
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Label label;
	private final Combo combo;
	/**
	 * This order must match the labels set in the constructor; only select appends to it.
	 */
	private final List<String> ids = new ArrayList<>(List.of("auto", "light", "dark", "darkDefault"));

	// Constructor -----------------------------------------------------------------------------------------------------
	public ThemeSelector(@NotNull String text, @NotNull Composite parent, @NotNull DialogOwner owner)
	{
		label = ControlFactory.createTextLabel(text + ":", parent);
		combo = ControlFactory.createReadOnlyCombo(parent);
		combo.setItems("Automatic (like the system)", "Light", "Dark", "Dark with default colors");
		attachEditor(this, combo);
		combo.addListener(SWT.Selection, e -> fireChange());
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Selects the theme by id; an unknown id (a theme file) gets its own entry.	*/
	public void select(@Nullable String theme)
	{
		// Null stands for the automatic theme.
		final String id = theme == null ? "auto" : theme;
		if (!ids.contains(id))
		{
			ids.add(id);
			combo.add(id);
		}
		combo.select(ids.indexOf(id));
	}

	public @NotNull String getSelection()
	{
		// With nothing selected the index is -1, clamped to 0, so the result is "auto"; after
		// select("ocean") the list has five ids and index 4 yields "ocean".
		return ids.get(Math.max(0, combo.getSelectionIndex()));
	}

	@Override
	public Control getLabelControl()
	{
		return label;
	}

	@NotNull
	@Override
	public Control getMainControl()
	{
		return combo;
	}

	@Override
	protected void updateEnabled()
	{
		combo.setEnabled(getActive());
	}
}
