package nortania;

/**
	The {@link Insets} around the content of a window or panel, as {@link FontSet} computes them from the font.
	{@code a, b, c, d} are the same values as left, top, right, bottom.
*/
public final class Margins
	extends Insets
{
	// Fields ----------------------------------------------------------------------------------------------------------
	public final int a;
	public final int b;
	public final int c;
	public final int d;

	// Constructor -----------------------------------------------------------------------------------------------------
	public Margins(int left, int top, int right, int bottom)
	{
		super(left, top, right, bottom);
		a = left;
		b = top;
		c = right;
		d = bottom;
	}
}
