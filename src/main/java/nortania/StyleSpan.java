package nortania;

import org.jetbrains.annotations.NotNull;

/**
	A run of one {@link TokenStyle} within a line: columns [start, end).
*/
final class StyleSpan
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final int start;
	private final int end;
	@NotNull
	private final TokenStyle style;

	// Constructor -----------------------------------------------------------------------------------------------------
	StyleSpan(int start, int end, @NotNull TokenStyle style)
	{
		this.start = start;
		this.end = end;
		this.style = style;
	}

	// Accessing -------------------------------------------------------------------------------------------------------
	/**	Returns the first column (inclusive).	*/
	public int getStart()
	{
		return start;
	}

	/**	Returns the end column (exclusive).	*/
	public int getEnd()
	{
		return end;
	}

	@NotNull
	public TokenStyle getStyle()
	{
		return style;
	}

	@Override
	public String toString()
	{
		return style + "[" + start + "," + end + ")";
	}
}
