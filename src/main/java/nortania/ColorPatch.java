package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/** Adjusts the default colour of a syntax annotation, e.g. for a theme. */
@FunctionalInterface
public interface ColorPatch
{
	@NotNull
	Color apply(@NotNull Annotation annotation, @NotNull Color color);
}
