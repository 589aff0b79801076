package nortania;

import java.util.List;

/**	The lines of one side of a diff.	*/
public class LineSequence
{
	private final List<Line> lines;

	public LineSequence(List<Line> lines)
	{
		this.lines = lines;
	}

	public int getLineCount()
	{
		return lines.size();
	}

	public Line getLine(int index)
	{
		return lines.get(index);
	}
}
