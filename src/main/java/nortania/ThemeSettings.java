package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**	The syntax palette a pane paints its text with: one colour per {@link Annotation} slot.	*/
@FunctionalInterface
public interface ThemeSettings
{
	@NotNull
	Color getColor(@NotNull Annotation annotation);
}
