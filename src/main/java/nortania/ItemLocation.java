package nortania;

import org.jetbrains.annotations.NotNull;

/**
	A row item of a virtual list with a position inside its row: the column in row-height units and the y offset.
*/
public record ItemLocation(@NotNull Object item, int x, int y)
{
}
