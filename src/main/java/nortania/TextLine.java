package nortania;

/**	A line of a text model: its start offset, end offset without and with the line separator.	*/
public final class TextLine
{
	public final int start;
	public final int end;
	public final int endWithSeparator;

	public TextLine(int start, int end, int endWithSeparator)
	{
		this.start = start;
		this.end = end;
		this.endWithSeparator = endWithSeparator;
	}
}
