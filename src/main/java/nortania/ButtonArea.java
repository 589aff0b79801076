package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
	The button row of a dialog. Buttons are added with their {@link ButtonKind}; {@link #build()} lays them out: other
	buttons at the leading end, affirmation and cancel buttons at the trailing end in the platform's order (Windows:
	OK before Cancel, elsewhere Cancel before OK), all at least {@link #MIN_WIDTH} wide. On the UI thread.
*/
public final class ButtonArea
{
	// Constants -------------------------------------------------------------------------------------------------------
	/**	The minimum button width in pixels (at 100 % zoom).	*/
	public static final int MIN_WIDTH = 80;

	// Fields ----------------------------------------------------------------------------------------------------------
	private final Composite composite;
	private final List<Button> buttons = new ArrayList<>();
	private final List<ButtonKind> kinds = new ArrayList<>();

	// Constructor -----------------------------------------------------------------------------------------------------
	public ButtonArea(@NotNull Composite parent)
	{
		UiThread.checkThread();
		composite = new Composite(parent, SWT.NONE);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Adds a button that runs the action.	*/
	public @NotNull Button addButton(@NotNull AbstractAction action, @NotNull ButtonKind kind)
	{
		return register(ActionControls.createButton(action, composite), kind);
	}

	public @NotNull Button add(@NotNull AbstractAction action, @NotNull ButtonKind kind)
	{
		return addButton(action, kind);
	}

	/**	Adds the menu button of a history.	*/
	public @NotNull Button add(@NotNull History2 history, @NotNull ButtonKind kind)
	{
		return register(history.createButton(composite), kind);
	}

	/**	Adds a plain push button with the text; the caller adds its selection listener.	*/
	public @NotNull Button createButton(@NotNull String text, @NotNull ButtonKind kind)
	{
		Button button = new Button(composite, SWT.PUSH);
		button.setText(text);
		return register(button, kind);
	}

	/**	Lays the buttons out and returns the row.	*/
	public @NotNull Control build()
	{
		List<Button> leading = new ArrayList<>();
		List<Button> affirm = new ArrayList<>();
		List<Button> cancel = new ArrayList<>();
		for (int i = 0; i<buttons.size(); i++)
			(kinds.get(i)==ButtonKind.OTHER ? leading : kinds.get(i)==ButtonKind.CANCEL ? cancel : affirm).add(buttons.get(i));
		List<Button> trailing = new ArrayList<>(Platform.isWindows() ? affirm : cancel);
		trailing.addAll(Platform.isWindows() ? cancel : affirm);

		GridLayout layout = new GridLayout(buttons.size()+1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);

		int minWidth = MIN_WIDTH*composite.getDisplay().getDPI().x/96;
		Control previous = null;
		List<Button> ordered = new ArrayList<>(leading);
		ordered.add(null);
		ordered.addAll(trailing);
		Composite filler = new Composite(composite, SWT.NONE);
		GridData fillerData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		fillerData.widthHint = 0;
		fillerData.heightHint = 0;
		filler.setLayoutData(fillerData);
		for (Button button : ordered)
		{
			Control control = button!=null ? button : filler;
			if (previous==null)
				control.moveAbove(null);
			else
				control.moveBelow(previous);
			previous = control;
			if (button!=null)
			{
				GridData data = new GridData(SWT.FILL, SWT.CENTER, false, false);
				data.widthHint = Math.max(minWidth, button.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
				button.setLayoutData(data);
			}
		}
		return composite;
	}

	public @NotNull Control getControl()
	{
		return composite;
	}

	public @NotNull List<Button> getButtons()
	{
		return new ArrayList<>(buttons);
	}

	private @NotNull Button register(@NotNull Button button, @NotNull ButtonKind kind)
	{
		buttons.add(button);
		kinds.add(kind);
		return button;
	}
}
