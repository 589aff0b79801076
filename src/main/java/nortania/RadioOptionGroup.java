package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes radio buttons exclusive independent of their parents (forms use composites without SWT's own radio grouping):
 * the first button added is selected, adding a button again selects it, and selecting one deselects the others (a click
 * on the selected one, which turns it off there, selects it again).
 * Listeners run when the selection changed.
 */
public final class RadioOptionGroup
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final List<Button> buttons = new ArrayList<>();
	private final List<Runnable> listeners = new ArrayList<>();
	/**	The button selected when the listeners last ran.	*/
	@Nullable private Button lastSelected;

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
	 * Adds the radio button to the group (the first one becomes selected); for a button of the group, selects it.
	 */
	public void add(@NotNull Button button)
	{
		if (buttons.contains(button))
		{
			select(button);
			return;
		}
		buttons.add(button);
		button.setSelection(buttons.size()==1);
		if (buttons.size()==1)
			lastSelected = button;
		button.addListener(SWT.Selection, event -> select(button));
		button.addListener(SWT.Dispose, event -> buttons.remove(button));
	}

	/**
	 * Selects the button and deselects the others; tells the listeners when this changed the selection.
	 */
	public void select(@NotNull Button button)
	{
		boolean changed = !button.getSelection();
		button.setSelection(true);
		for (Button other : buttons)
		{
			if (other!=button && other.getSelection())
			{
				other.setSelection(false);
				changed = true;
			}
		}
		if (changed || lastSelected!=button)
		{
			lastSelected = button;
			for (Runnable listener : List.copyOf(listeners))
				listener.run();
		}
	}

	/**
	 * The selected button, {@code null} if none.
	 */
	@Nullable
	public Button getSelected()
	{
		for (Button button : buttons)
			if (button.getSelection())
				return button;
		return null;
	}

	/**
	 * Adds a listener run after the selection changed.
	 */
	public void addListener(@NotNull Runnable listener)
	{
		listeners.add(listener);
	}

	public void onChange(@NotNull Runnable listener)
	{
		addListener(listener);
	}
}
