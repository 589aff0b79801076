package nortania;

import org.jetbrains.annotations.NotNull;

/** The title of a file chooser that exports a file. */
public final class ExportTitle extends SaveTitle
{
	private ExportTitle(@NotNull String title)
	{
		super(title);
	}

	public static @NotNull ExportTitle of(@NotNull String title)
	{
		return new ExportTitle(title);
	}
}
