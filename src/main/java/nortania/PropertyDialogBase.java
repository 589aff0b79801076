package nortania;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**	A dialog that edits properties of a file: the values are taken by {@link #init()} when the user confirms.	*/
public abstract class PropertyDialogBase extends MergeDialogBase
{
	/**	Collects the check boxes and labels of the page for mnemonics.	*/
	protected final ButtonCallback callback = ButtonCallback.create();
	private boolean opened;

	protected PropertyDialogBase(int style, @NotNull String name, String title, String text, @NotNull DialogOwner owner)
	{
		super(style, name, title, text, owner);
	}

	@Override
	protected Control createControl(@NotNull Composite parent)
	{
		Control control = createContents(parent);
		callback.finish();
		return control;
	}

	/**	Opens the dialog once the caller has added its listeners (the first one schedules the opening).	*/
	@Override
	public void addListener(@NotNull OptionHandler listener)
	{
		super.addListener(listener);
		if (!opened)
		{
			opened = true;
			UiThread.execLater(() -> execute(OptionHandler.NONE), getShell());
		}
	}

	/**	Takes the edited values; called on confirmation.	*/
	protected void init()
	{
	}

	@Override
	protected void captureSelection()
	{
		init();
		super.captureSelection();
	}
}
