package nortania;

/**
 * How a control sits in its layout cell along one axis: at the start, centred, at the end, or filling the cell.
 */
public enum Alignment
{
	BEGIN, CENTER, END, FILL
}
