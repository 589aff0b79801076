package nortania;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The standard {@link FileLocator}s.
 */
public final class FileLocators
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private FileLocators()
	{
	}

	// Static Methods --------------------------------------------------------------------------------------------------
	/**
	 * Creates the plain locator: a path is shown as it is, and a text is a path when the file system accepts it.
	 */
	@NotNull
	public static FileLocator create()
	{
		return new FileLocator()
		{
			@Override
			@Nullable
			public Path parse(@NotNull String text)
			{
				try
				{
					return Paths.get(text);
				}
				catch (InvalidPathException e)
				{
					return null;
				}
			}

			@Override
			@NotNull
			public String format(@NotNull Path path)
			{
				return path.toString();
			}
		};
	}
}
