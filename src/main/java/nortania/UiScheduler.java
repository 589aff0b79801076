package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**	Binds actions to their key strokes: within one control, or anywhere in a shell.	*/
final class UiScheduler
{
	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Runs {@code action} when its accelerator is pressed in {@code control}.	*/
	static void bind(@NotNull AbstractAction action, @NotNull Control control)
	{
		control.addListener(SWT.KeyDown, event -> runIfMatches(action, event));
	}

	/**	Gives {@code action} the key stroke {@code stroke} and runs it when the stroke is pressed in {@code shell}.	*/
	static void schedule(@NotNull AbstractAction action, @NotNull ChangeLocation stroke, @NotNull Shell shell)
	{
		action.setLocation(stroke);
		final Display display = shell.getDisplay();
		final Listener filter = event ->
		{
			if (event.widget instanceof Control control && !control.isDisposed() && control.getShell() == shell)
				runIfMatches(action, event);
		};
		display.addFilter(SWT.KeyDown, filter);
		shell.addListener(SWT.Dispose, e -> display.removeFilter(SWT.KeyDown, filter));
	}

	/**	Whether an enabled command of the shell's menu bar has {@code accelerator}: accelerators.yml may give it a key the window's own commands have.	*/
	static boolean inMenuBar(@NotNull Shell shell, int accelerator)
	{
		if (shell.getMenuBar() != null)
			for (org.eclipse.swt.widgets.MenuItem top : shell.getMenuBar().getItems())
				if (top.getMenu() != null && java.util.Arrays.stream(top.getMenu().getItems()).anyMatch(item -> item.getAccelerator() == accelerator && item.getEnabled()))
					return true;
		return false;
	}

	private static void runIfMatches(AbstractAction action, Event event)
	{
		final ChangeLocation stroke = action.getLocation();
		if (event.doit && stroke != null && stroke.matches(event.stateMask, event.keyCode) && action.isEnabled())
		{
			event.doit = false;
			action.run();
		}
	}
}
