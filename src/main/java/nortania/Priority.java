package nortania;

import org.eclipse.swt.SWT;

/** The modifier masks of the key strokes that dialogs bind to their actions. */
public final class Priority
{
	// Constants -------------------------------------------------------------------------------------------------------
	/**	The platform's command modifier (Ctrl, or Command on macOS).	*/
	public static final int NORMAL = SWT.MOD1;
	public static final int DEFAULT = SWT.MOD1;

	// Constructor -----------------------------------------------------------------------------------------------------
	private Priority()
	{
	}
}
