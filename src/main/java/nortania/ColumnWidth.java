package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The stored width of a table column, at normal and at double zoom ({@code 0} = not set).
*/
public final class ColumnWidth
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final String name;
	private final int width;
	private final int width2x;

	// Constructor -----------------------------------------------------------------------------------------------------
	public ColumnWidth(@NotNull String name, int width, int width2x)
	{
		this.name = name;
		this.width = width;
		this.width2x = width2x;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public @NotNull String getName()
	{
		return name;
	}

	public int getWidth()
	{
		return width;
	}

	public int getWidth2x()
	{
		return width2x;
	}

	@Override
	public String toString()
	{
		return name + "=" + width + "/" + width2x;
	}
}
