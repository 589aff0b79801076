package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A page of a wizard or page dialog: its title, its control and the hooks called as it is shown and left.
*/
public abstract class WizardPageBase
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final String title;
	private final BaseDialog dialog;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected WizardPageBase(@NotNull String title, @NotNull BaseDialog dialog)
	{
		this.title = title;
		this.dialog = dialog;
	}

	// Abstract --------------------------------------------------------------------------------------------------------
	@NotNull
	public abstract Control createControl(@NotNull Composite parent);

	// Behaviour -------------------------------------------------------------------------------------------------------
	public String getTitle()
	{
		return title;
	}

	/**	The text under the title in the header, {@code null} for none.	*/
	@Nullable
	public String getDescription()
	{
		return null;
	}

	@NotNull
	public Wizard getWizard()
	{
		return (Wizard)dialog;
	}

	/**	The control to focus when the page is shown; {@code null} for the first focusable one.	*/
	@Nullable
	public Control getFocusControl()
	{
		return null;
	}

	/**	Called once when the wizard opens.	*/
	public void onEnter()
	{
	}

	public void enablePageControls()
	{
	}

	public void onActivate()
	{
	}

	public void onDeactivate()
	{
	}

	/**	Called when the wizard starts over.	*/
	public void reset()
	{
	}

	/**	Takes over the page's input when going on.	*/
	public void commit()
	{
	}

	/**	Drops the page's input when going back.	*/
	public void discard()
	{
	}

	/**	Releases what the page holds beyond its control.	*/
	public void dispose()
	{
	}
}
