package nortania;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
	Creates a font (which the caller disposes) for a display, e.g. from the font settings.
*/
@FunctionalInterface
public interface FontSource
{
	@NotNull
	Font createFont(@NotNull Display display);
}
