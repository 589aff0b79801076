package nortania;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Validates the fields of a wizard page whenever one of them changes, and reports the outcome through
 * {@link #showMessage(String, boolean)}: the first failure's message, or the page's own message when all fields pass.
 */
public abstract class PageController
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Shell shell;
	private final EditorRegistry view = new EditorRegistry();
	private boolean started;
	private boolean enabled;
	@Nullable private String message;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected PageController(@NotNull Shell shell)
	{
		this.shell = shell;
	}

	// Hooks -----------------------------------------------------------------------------------------------------------
	/**
	 * Shows the message (an error or {@code null}) and whether the page may be left forward.
	 */
	protected abstract void showMessage(@Nullable String message, boolean nextReady);

	/**
	 * Validates one field.
	 *
	 * @throws	MergeValidationException
	 * 			when the field's value is not acceptable.
	 */
	protected void onViewSet(@NotNull FieldBase view) throws MergeValidationException
	{
		this.view.check(view);
	}

	/**
	 * Whether the field takes part in the validation.
	 */
	protected boolean checkView(@NotNull FieldBase view)
	{
		return view.isShowing();
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
	 * The fields of the page.
	 */
	@Nullable
	public EditorRegistry getView()
	{
		return view;
	}

	@NotNull
	public Shell getShell()
	{
		return shell;
	}

	/**
	 * Starts listening to the fields (once).
	 */
	public void start()
	{
		if (started)
			return;
		started = true;
		enabled = true;
		view.addListener(editor -> {
			if (enabled)
				setMessage(message);
		});
	}

	/**
	 * Validates the page and shows the outcome.
	 */
	public void complete()
	{
		setMessage(message);
	}

	/**
	 * Turns the reaction to field changes on or off (while the page is not shown).
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		if (enabled && started)
			complete();
	}

	/**
	 * Sets the page's message and validates the fields: shows the first failure, or the message when all pass.
	 *
	 * @return	whether all fields passed.
	 */
	public boolean setMessage(@Nullable String message)
	{
		this.message = message;
		for (Editor editor : view.getEditors())
		{
			if (!(editor instanceof FieldBase field) || !checkView(field))
				continue;
			try
			{
				onViewSet(field);
			}
			catch (MergeValidationException e)
			{
				showMessage(e.hasMessage() ? e.getMessage() : message, false);
				return false;
			}
		}
		showMessage(message, true);
		return true;
	}
}
