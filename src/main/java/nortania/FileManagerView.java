package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**	The welcome window's choice to open the file manager: a radio button of the window's option group.	*/
public final class FileManagerView extends Editor
{
	@NotNull
	private final Button button;

	public FileManagerView(@NotNull String label, @NotNull RadioOptionGroup group, @NotNull Composite parent)
	{
		button = new Button(parent, SWT.RADIO);
		button.setText(label);
		attachEditor(this, button);
		group.add(button);
		button.addListener(SWT.Selection, event -> fireChange());
	}

	/**	Whether the file manager is the chosen option.	*/
	public boolean isOpen()
	{
		return button.getSelection();
	}

	@Override
	@NotNull
	public Control getMainControl()
	{
		return button;
	}

	@Override
	protected void updateEnabled()
	{
		button.setEnabled(getActive());
	}
}
