package nortania;

import org.jetbrains.annotations.NotNull;

/**	The settings of a merge view: how text is shown and the colours of the changes.	*/
public final class MergeSettings
{
	private final TextSettings textSettings = new TextSettings("Monospace", 10, 4);
	private final ColorSource colors = new ColorSource();

	@NotNull
	public TextSettings getTextSettings()
	{
		return textSettings;
	}

	@NotNull
	public ColorSource getColors()
	{
		return colors;
	}
}
