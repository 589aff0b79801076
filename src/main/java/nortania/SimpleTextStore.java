/*
 * Keeps the text in one StringBuilder, so offsets are char indices into it; an offset out of range
 * throws, as StringBuilder does.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**	A text store over a string builder.	*/
public final class SimpleTextStore implements TextStore
{
	private final StringBuilder text = new StringBuilder();

	@Override
	public int size()
	{
		return text.length();
	}

	@NotNull
	@Override
	public String getText(int start, int end)
	{
		return text.substring(start, end);
	}

	@Override
	public void replace(int start, int end, @NotNull String newText)
	{
		text.replace(start, end, newText);
	}

	@Override
	public void setText(@NotNull String newText)
	{
		// Clearing and then appending reuses the same builder rather than making a new one.
		text.setLength(0);
		text.append(newText);
	}
}
