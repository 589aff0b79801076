package nortania;

import org.eclipse.swt.widgets.Display;

/**
 * The standard distances between controls of a form, in pixels for the current screen resolution.
 */
public final class ControlSpacing
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	The distance between a label and its field, and between controls in a row.	*/
	public final int gap;
	/**	The distance between rows.	*/
	public final int rowGap;
	/**	The distance between two groups of rows.	*/
	public final int wideGap;
	/**	The distance between sections.	*/
	public final int sectionGap;
	/**	The indentation of nested controls.	*/
	public final int indent;
	/**	The margin around a page.	*/
	public final int margin;

	// Constructor -----------------------------------------------------------------------------------------------------
	/**
	 * Creates the spacing for the resolution of the default display.
	 */
	public ControlSpacing()
	{
		this(scaleOf(Display.getCurrent()));
	}

	private ControlSpacing(int scale)
	{
		gap = 6*scale;
		rowGap = 4*scale;
		wideGap = 10*scale;
		sectionGap = 16*scale;
		indent = 18*scale;
		margin = 10*scale;
	}

	// Static Methods --------------------------------------------------------------------------------------------------
	/**
	 * The integral scale factor of the display (1 at 96 dpi).
	 */
	static int scaleOf(Display display)
	{
		if (display==null)
			return 1;
		return Math.max(1, Math.round(display.getDPI().x/96f));
	}
}
