package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Converts between paths and the text that shows them to the user or stores them in the settings (which may use
 * variables like the installation directory).
 */
public interface FileLocator
{
	/**
	 * Returns the path that the text stands for, {@code null} if it is no valid path.
	 */
	@Nullable Path parse(@NotNull String text);

	/**
	 * Returns the text that stands for the path.
	 */
	@NotNull String format(@NotNull Path path);
}
