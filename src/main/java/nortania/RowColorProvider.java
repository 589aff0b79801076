package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Gives whole rows of a table a text colour, overriding the colours of the cells.
*/
@FunctionalInterface
public interface RowColorProvider
{
	@Nullable
	ColorKey getColor(@NotNull Object element);
}
