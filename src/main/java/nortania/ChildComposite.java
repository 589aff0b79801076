package nortania;

import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The canvas a {@link VirtualListView} paints its rows on; it knows the view it belongs to.
 */
final class ChildComposite
	extends Canvas
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final VirtualListView<?> owner;

	// Constructor -----------------------------------------------------------------------------------------------------
	ChildComposite(@NotNull VirtualListView<?> owner, @NotNull Composite parent, int style)
	{
		super(parent, style);
		this.owner = owner;
	}

	// Accessing -------------------------------------------------------------------------------------------------------
	@NotNull
	VirtualListView<?> getOwner()
	{
		return owner;
	}
}
