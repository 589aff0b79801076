/*
 * Collects appended text into one buffer and records style runs over it. Each run covers a span of
 * the buffer in one colour key and font style. A part appended in the same style as the last run
 * lengthens that run instead of starting a new one. The colour and style setters affect only later
 * appends. Clear empties the text and the runs but keeps the current colour, style and background.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A {@link CellRenderer} that keeps the text with its style runs, for painting or just for the plain text.
*/
public class TextCellRenderer
	implements CellRenderer
{
	// Types -----------------------------------------------------------------------------------------------------------
	/**
		A piece of text in one colour and font style.
	*/
	public record Run(int start, int length, @Nullable ColorKey color, int fontStyle)
	{
	}

	// Fields ----------------------------------------------------------------------------------------------------------
	private final StringBuilder text = new StringBuilder();
	private final List<Run> runs = new ArrayList<>();
	@Nullable
	private ColorKey color;
	private int fontStyle;
	@Nullable
	private RGB background;

	// CellRenderer ----------------------------------------------------------------------------------------------------
	@Override
	public void append(@NotNull String part)
	{
		// Empty parts are skipped, so a zero-length run is never recorded.
		if (part.isEmpty())
			return;
		Run last = runs.isEmpty() ? null : runs.getLast();
		// With colour red and style 0, appending "ab" and then "cd" leaves one run (0, 4); setting
		// style 1 and appending "e" then adds run (4, 1).
		if (last != null && Objects.equals(last.color(), color) && last.fontStyle() == fontStyle)
			runs.set(runs.size() - 1, new Run(last.start(), last.length() + part.length(), color, fontStyle));
		else
			runs.add(new Run(text.length(), part.length(), color, fontStyle));
		// The text is appended after the run update, so text.length() is still the old end, which
		// a new run takes as its start.
		text.append(part);
	}

	@Override
	public void setColorKey(@Nullable ColorKey color)
	{
		this.color = color;
	}

	@Nullable
	@Override
	public ColorKey getColorKey()
	{
		return color;
	}

	@Override
	public void setFontStyle(int fontStyle)
	{
		this.fontStyle = fontStyle;
	}

	@Override
	public int getFontStyle()
	{
		return fontStyle;
	}

	@Override
	public void setBackground(@Nullable RGB background)
	{
		this.background = background;
	}

	@NotNull
	@Override
	public String getText()
	{
		return text.toString();
	}

	@Override
	public void clear()
	{
		text.setLength(0);
		runs.clear();
	}

	// Accessing -------------------------------------------------------------------------------------------------------
	public List<Run> getRuns()
	{
		// Callers get a read-only view, which still shows later appends and clears.
		return Collections.unmodifiableList(runs);
	}

	@Nullable
	public RGB getBackground()
	{
		return background;
	}
}
