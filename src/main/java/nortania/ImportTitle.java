package nortania;

import org.jetbrains.annotations.NotNull;

/** The title of a file chooser that imports a file. */
public final class ImportTitle extends OpenTitle
{
	public ImportTitle(@NotNull String title)
	{
		super(title);
	}
}
