package nortania;

import org.jetbrains.annotations.NotNull;

/**	An edit of a text model: start..end replaced by {@code text}.	*/
public final class TextChange
{
	@NotNull
	public final TextModel source;
	public final int start;
	public final int end;
	@NotNull
	public final String text;

	public TextChange(@NotNull TextModel source, int start, int end, @NotNull String text)
	{
		this.source = source;
		this.start = start;
		this.end = end;
		this.text = text;
	}
}
