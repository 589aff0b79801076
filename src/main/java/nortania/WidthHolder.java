package nortania;

/**
	Carries a width measured while one control is built to the layout of another.
*/
public final class WidthHolder
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private int width;

	// Behaviour -------------------------------------------------------------------------------------------------------
	public int getWidth()
	{
		return width;
	}

	/**	Keeps the larger of the held and the given width.	*/
	public void setWidth(int width)
	{
		this.width = Math.max(this.width, width);
	}
}
