/*
 * Puts a check box in the dialog. Once a panel is attached, the box enables or disables every
 * control in that panel to match its state. Each toggle switches the panel first and then fires
 * the change, so listeners see the controls already updated. Until attachTo is called, a toggle
 * only fires the change.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**	A check box that turns the encoding combos of a dialog on; off, every file's charset is detected.	*/
public final class EncodingConfigurator extends Editor
{
	private final Button checkBox;
	private Composite panel;

	EncodingConfigurator(@NotNull String title, @NotNull Composite parent, @NotNull MergeDialogBase dialog)
	{
		checkBox = ControlFactory.createCheckBox(title, parent);
		checkBox.addListener(SWT.Selection, e -> {
			update();
			fireChange();
		});
		attachEditor(this, checkBox);
	}

	/**	The panel of combos that the check box enables.	*/
	public void attachTo(@NotNull Composite panel)
	{
		this.panel = panel;
		// Applies the current state at once, so combos attached while the box is unchecked start
		// disabled.
		update();
	}

	@NotNull
	public Control getControl()
	{
		return checkBox;
	}

	private void update()
	{
		if (panel == null)
			return;
		for (Control child : panel.getChildren())
			setEnabled(child, checkBox.getSelection());
	}

	/**
	 * Recurses through nested composites, so combos inside sub-panels follow the box too. Controls
	 * that carry an Editor also have that editor switched. Controls where Editor.of returns null
	 * are only switched directly.
	 */
	private static void setEnabled(Control control, boolean enabled)
	{
		final Editor editor = Editor.of(control);
		if (editor != null)
			editor.setEnabled(enabled);
		control.setEnabled(enabled);
		if (control instanceof Composite composite)
			for (Control child : composite.getChildren())
				setEnabled(child, enabled);
	}

	@Override
	@NotNull
	public Control getMainControl()
	{
		return checkBox;
	}

	@Override
	protected void updateEnabled()
	{
		checkBox.setEnabled(getActive());
	}
}
