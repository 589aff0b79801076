package nortania;

import org.jetbrains.annotations.NotNull;

/** The title of a file chooser that opens a file. */
public class OpenTitle
{
	private final String title;

	public OpenTitle(@NotNull String title)
	{
		this.title = title;
	}

	public @NotNull String getTitle()
	{
		return title;
	}

	@Override
	public String toString()
	{
		return title;
	}
}
