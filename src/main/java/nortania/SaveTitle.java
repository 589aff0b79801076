package nortania;

import org.jetbrains.annotations.NotNull;

/** The title of a file chooser that saves a file. */
public class SaveTitle
{
	private final String title;

	protected SaveTitle(@NotNull String title)
	{
		this.title = title;
	}

	public static @NotNull SaveTitle of(@NotNull String title)
	{
		return new SaveTitle(title);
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
