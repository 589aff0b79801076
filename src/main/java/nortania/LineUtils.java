package nortania;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**	Line helpers for text editing actions.	*/
final class LineUtils
{
	private LineUtils()
	{
	}

	static int caretLineIndex(@NotNull StyledText text)
	{
		return text.getLineAtOffset(text.getCaretOffset());
	}

	/**	Returns the start offset (x) and the length (y) of the line, whose leading spaces and tabs the callers take: none (y 0) for an empty line.	*/
	@NotNull
	static Point leadingWhitespace(@NotNull StyledText text, int line)
	{
		return new Point(text.getOffsetAtLine(line), text.getLine(line).length());
	}

	/**	Same as {@link #leadingWhitespace(StyledText, int)} for the caret line.	*/
	@NotNull
	static Point leadingWhitespace(@NotNull StyledText text)
	{
		return leadingWhitespace(text, caretLineIndex(text));
	}

	static boolean isIndentChar(char c)
	{
		return c == ' ' || c == '\t';
	}

	/**	Returns the start offset (x) and length (y, without separator) of the line at the offset.	*/
	@NotNull
	static Point lineExtent(@NotNull StyledText text, int offset)
	{
		final int line = text.getLineAtOffset(offset);
		return new Point(text.getOffsetAtLine(line), text.getLine(line).length());
	}
}
