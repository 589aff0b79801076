/*
 * Builds a label and an editable drop-down with the entry "System default" and three sample
 * patterns. load shows the stored pattern and store writes the edited one back. Call create before
 * load: load uses the combo without a null check. store returns false when create was never
 * called. The text "System default" and blank input both stand for a null pattern.
 */
package nortania;

import java.text.SimpleDateFormat;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Edits the date format of file lists: empty for the system's format, or a SimpleDateFormat pattern. */
public final class DateFormatEditor
{
	/**
	 * Shown in the combo instead of a null pattern, and read back as null by store.
	 */
	private static final String SYSTEM = "System default";
	private Label label;
	private Combo combo;

	public @NotNull Control create(@NotNull String marker, @Nullable String hint, @NotNull ControlSpacing spacing, @NotNull Composite parent)
	{
		final Composite panel = ControlFactory.createPaintableComposite(parent);
		final GridLayout layout = new GridLayout(2, false);
		// No outer margins, so the panel lines up with the other rows of the form; only the gap
		// between label and combo comes from the spacing.
		layout.marginWidth = layout.marginHeight = 0;
		layout.horizontalSpacing = spacing.gap;
		panel.setLayout(layout);
		label = ControlFactory.createTextLabel("Date format" + marker + ":", panel);
		combo = new Combo(panel, SWT.DROP_DOWN);
		// DROP_DOWN lets the user type any pattern besides picking one of these.
		combo.setItems(SYSTEM, "yyyy-MM-dd HH:mm", "dd.MM.yyyy HH:mm", "MM/dd/yyyy hh:mm a");
		if (hint != null)
			combo.setToolTipText(hint);
		return panel;
	}

	public void load(@NotNull DateFormatSettings settings)
	{
		// A null pattern, meaning the system's format, is shown as the default entry.
		combo.setText(Objects.requireNonNullElse(settings.getPattern(), SYSTEM));
	}

	/**	Stores the entered pattern; returns whether it changed.	*/
	public boolean store(@NotNull DateFormatSettings settings) throws SettingsException
	{
		if (combo == null)
			return false;
		final String text = combo.getText().trim();
		// "  System default " trims to the default entry and becomes null; " dd.MM.yyyy " becomes
		// "dd.MM.yyyy".
		final String pattern = text.isEmpty() || text.equals(SYSTEM) ? null : text;
		try
		{
			// The instance is built only to make SimpleDateFormat reject a malformed pattern; it
			// is then discarded.
			if (pattern != null)
				new SimpleDateFormat(pattern);
		}
		catch (IllegalArgumentException e)
		{
			throw new SettingsException("Invalid date format: " + pattern, e);
		}
		// Returns false when the pattern is unchanged, for example null stored and default entry
		// chosen, so the settings are written only on a real change.
		if (Objects.equals(pattern, settings.getPattern()))
			return false;
		settings.setPattern(pattern);
		return true;
	}

	public void configure(@NotNull ControlVisitor visitor)
	{
		// Only the label is passed to the visitor, not the combo or the panel.
		visitor.visit(label);
	}
}
