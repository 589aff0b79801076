package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Creates the plain composites that forms and dialogs put their controls in.
 */
public final class CompositeFactory
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private CompositeFactory()
	{
	}

	// Static Methods --------------------------------------------------------------------------------------------------
	/**
	 * Creates a composite that paints its background (so themes can colour it) and keeps radio buttons independent.
	 */
	@NotNull
	public static Composite createPaintableComposite(@NotNull Composite parent)
	{
		return new Composite(parent, SWT.NO_RADIO_GROUP);
	}

	@NotNull
	public static Composite createComposite(@NotNull Composite parent)
	{
		return new Composite(parent, SWT.NONE);
	}
}
