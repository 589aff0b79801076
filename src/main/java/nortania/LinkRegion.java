package nortania;

import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

/**
	Where a link was painted inside an item, and its target.
*/
final class LinkRegion
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	final Rectangle bounds;
	@NotNull
	final String target;

	// Constructor -----------------------------------------------------------------------------------------------------
	LinkRegion(@NotNull Rectangle bounds, @NotNull String target)
	{
		this.bounds = bounds;
		this.target = target;
	}
}
