package nortania;

import org.jetbrains.annotations.NotNull;

/**	The settings of a merge view: how text is shown and the colours of the changes.	*/
public final class MergeSettings
{
	private final TextSettings textSettings;
	private final ColorSource colors;

	public MergeSettings(@NotNull TextSettings textSettings)
	{
		this.textSettings = textSettings;
		colors = new ColorSource(new EditorColorScheme(textSettings.getColorScheme()));
	}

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
