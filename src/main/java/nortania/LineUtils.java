package nortania;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**	Line helpers for text editing actions.	*/
final class LineUtils
{
	/**	A character as shown (grapheme cluster): an emoji with its skin tone or ZWJ sequence, a flag, a letter with its accents.	*/
	private static final Pattern CHARACTER = Pattern.compile("\\X");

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

	/**	Returns {@code offset} moved to the start (or with {@code toEnd} the end) of the character of {@code line} it falls inside.	*/
	static int wholeCharacter(@NotNull String line, int offset, boolean toEnd)
	{
		// from where a character starts for sure: between two of the Latin letters, digits and spaces below U+0300 (none joins another)
		int from = offset;
		while (from > 0 && from < line.length() && (line.charAt(from - 1) >= 0x300 || line.charAt(from) >= 0x300))
			from--;
		final Matcher character = CHARACTER.matcher(line).region(from, line.length());
		while (character.find())
		{
			if (character.end() > offset)
				return character.start() >= offset ? offset : toEnd ? character.end() : character.start();
		}
		return offset;
	}
}
