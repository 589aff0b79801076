package nortania;

import java.util.Iterator;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**	Draws the visible characters of one line of a styled text (offsets firstOffset..lastOffset) with the GC's colours.	*/
final class TextPainter
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final GC gc;
	private final StyledText text;
	private final int firstOffset;
	private final int lastOffset;

	// Constructor -----------------------------------------------------------------------------------------------------
	TextPainter(@NotNull GC gc, @NotNull StyledText text, int firstOffset, int lastOffset)
	{
		this.gc = gc;
		this.text = text;
		this.firstOffset = firstOffset;
		this.lastOffset = lastOffset;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Draws the whole visible line and returns its length.	*/
	int drawText(int lineOffset, @NotNull String line)
	{
		draw(lineOffset, line, 0, line.length());
		return line.length();
	}

	/**	Draws the parts of the line inside the ranges (line-relative, end exclusive), up to column {@code limit}.	*/
	void drawRanges(@NotNull Iterator<TextRange> ranges, int lineOffset, int limit, @NotNull String line)
	{
		while (ranges.hasNext())
		{
			final TextRange range = ranges.next();
			draw(lineOffset, line, Math.max(0, range.start), Math.min(Math.min(limit, line.length()), range.end));
		}
	}

	private void draw(int lineOffset, String line, int from, int to)
	{
		from = Math.max(from, firstOffset - lineOffset);
		to = Math.min(to, lastOffset - lineOffset + 1);
		if (from >= to)
			return;
		final Point location = text.getLocationAtOffset(lineOffset + from);
		gc.drawString(line.substring(from, to), location.x, location.y, true);
	}
}
