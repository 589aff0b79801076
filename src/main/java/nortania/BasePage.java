/*
 * Turns a content dialog into a settings page with an OK and a Cancel button and a set of empty
 * hooks for subclasses. Pressing OK goes through performOk, which subclasses may override to
 * validate or store before closing. Cancel closes with the CANCEL option directly. When focus
 * moves to the first control it goes to focusTree, and every close passes its option to onLeave
 * before the base class handles it.
 */
package nortania;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** A settings dialog with OK and Cancel: OK runs {@link #performOk()}, which by default closes with OK. */
public abstract class BasePage extends ContentDialog
{
	// Constructor -----------------------------------------------------------------------------------------------------
	protected BasePage(int style, @NotNull String name, @NotNull DialogOwner owner)
	{
		super(style, name, owner);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Opens the dialog non-blocking and calls {@link #onShown()}.	*/
	public final void show(@NotNull OptionHandler handler)
	{
		open(handler);
		// onShown runs only after open has returned, so the shell and its controls already exist
		// when subclasses react.
		onShown();
	}

	@NotNull
	public final Display getDisplay()
	{
		return getShell().getDisplay();
	}

	protected void onShown()
	{
	}

	protected void performOk()
	{
		// Overrides that keep the page open simply do not call this.
		close(CompletionTask2.OK);
	}

	protected void focusTree()
	{
	}

	protected void onLeave(int code)
	{
	}

	// Implementation --------------------------------------------------------------------------------------------------
	@Override
	protected void addAffirmationButton(@NotNull ButtonArea area)
	{
		area.createButton("OK", ButtonKind.AFFIRMATION).addListener(org.eclipse.swt.SWT.Selection, e -> performOk());
		// Cancel does not go through performOk, so an override of performOk never sees a cancelled
		// dialog.
		area.createButton(UiStrings.cancelText(), ButtonKind.CANCEL).addListener(org.eclipse.swt.SWT.Selection, e -> close(CompletionTask2.CANCEL));
	}

	@Override
	protected void focusFirstControl()
	{
		focusTree();
	}

	@Override
	protected void onClosing(int option)
	{
		// onLeave gets the same option value, OK or CANCEL, and runs before the base class's own
		// closing steps.
		onLeave(option);
		super.onClosing(option);
	}
}
