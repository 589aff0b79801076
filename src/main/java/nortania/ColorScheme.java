package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
	The row colours of a virtual list. The boolean selects the second variant: the alternate (striped) row for
	backgrounds, the dimmed hint text for foregrounds, the focused/active state for the selection.
*/
public interface ColorScheme
{
	void applyTheme(@NotNull ColorRegistry registry);

	Color getBackground(boolean alternate);

	Color getForeground(boolean alternate);

	Color getSelectionBackground(boolean focused);

	Color getSelectionForeground(boolean focused);
}
