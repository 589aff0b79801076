package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
	Decides for a list update whether its control is repainted at once (true) or only invalidated (false).
*/
@FunctionalInterface
public interface CompositeFilter
{
	boolean accepts(@NotNull Composite composite);
}
