/*
 * Shows a label and a read-only combo of charset names, starting on the first entry, and reports
 * each selection to this editor's change listeners. getEncoding turns the selection into a
 * FileEncoding. Index 0, or -1 when nothing is selected, gives the detecting default.
 * updateEnabled greys the label and the combo together.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**	A labelled choice of a file's charset: "Default" detects it.	*/
public final class EncodingCombo extends Editor
{
	/**
	 * Index 0 must stay the detecting entry, because getEncoding maps every index up to 0 to the
	 * default.
	 */
	static final String[] CHARSETS = {"Default", "UTF-8", "UTF-16", "ISO-8859-1", "windows-1252"};

	private final Label label;
	private final Combo combo;

	EncodingCombo(@NotNull String title, @NotNull Composite parent)
	{
		label = new Label(parent, SWT.NONE);
		label.setText(title + ":");
		combo = ControlFactory.createReadOnlyCombo(parent);
		combo.setItems(CHARSETS);
		combo.select(0);
		combo.addListener(SWT.Selection, e -> fireChange());
		attachEditor(this, combo);
	}

	/**	The chosen charset; the detecting default for "Default".	*/
	@NotNull
	public FileEncoding getEncoding()
	{
		// Example: choosing "UTF-16" gives index 2 and so FileEncoding.of("UTF-16").
		return combo.getSelectionIndex() <= 0 ? FileEncoding.defaultEncoding() : FileEncoding.of(CHARSETS[combo.getSelectionIndex()]);
	}

	@Override
	@NotNull
	public Control getMainControl()
	{
		return combo;
	}

	@Override
	public Control getLabelControl()
	{
		return label;
	}

	@Override
	protected void updateEnabled()
	{
		combo.setEnabled(getActive());
		label.setEnabled(getActive());
	}
}
