package nortania;

import org.jetbrains.annotations.NotNull;

/**	Text colours of popup rows.	*/
public final class Styles
{
	private static final ColorKey DIM = new ColorKey("table.auxiliary.foreground");

	private Styles()
	{
	}

	/**	For secondary text (hidden files, volume labels, free space).	*/
	@NotNull
	public static ColorKey dim()
	{
		return DIM;
	}
}
