package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Gives the foreground of each character of a line (null: no colouring for the line).	*/
public interface CharColorSource
{
	@Nullable
	Color[] getColors(int line, int length, @NotNull ThemeSettings palette);
}
