package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The image painted in front of a cell's text, and whether it is drawn in its disabled variant.
*/
public record CellImage(@NotNull SizedPainter painter, boolean disabled)
{
	public CellImage(@NotNull SizedPainter painter)
	{
		this(painter, false);
	}
}
