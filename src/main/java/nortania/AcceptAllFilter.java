package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
	The default {@link CompositeFilter}: every update repaints at once.
*/
public final class AcceptAllFilter
	implements CompositeFilter
{
	@Override
	public boolean accepts(@NotNull Composite composite)
	{
		return true;
	}
}
