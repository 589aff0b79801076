package nortania;

import org.eclipse.swt.graphics.Color;

/**	A highlighted span of a line (start..end, end exclusive), or the whole line; the marker colour flags it at the edges.	*/
public class LineHighlight
{
	// Fields ----------------------------------------------------------------------------------------------------------
	public final int start;
	public final int end;
	public final Color background;
	public final Color markerColor;
	public final boolean fullLine;

	// Constructor -----------------------------------------------------------------------------------------------------
	public LineHighlight(int start, int end, Color background, Color markerColor, boolean fullLine)
	{
		this.start = start;
		this.end = end;
		this.background = background;
		this.markerColor = markerColor;
		this.fullLine = fullLine;
	}
}
