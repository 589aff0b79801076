/*
 * Shortens path text for display by replacing a leading home directory with "~", through a shared
 * instance built from the user.home property.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Formats paths for messages and titles: the user's home directory is shown as {@code ~}.
*/
public final class PathFormatter
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static final PathFormatter INSTANCE = new PathFormatter(System.getProperty("user.home"));

	private final @Nullable String home;

	// Constructor -----------------------------------------------------------------------------------------------------
	PathFormatter(@Nullable String home)
	{
		// An empty home would match every path through startsWith, so it is treated like none and
		// disables shortening.
		this.home = home == null || home.isEmpty() ? null : home;
	}

	public static @NotNull PathFormatter instance()
	{
		return INSTANCE;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public static @NotNull String format(@Nullable Path path)
	{
		// A null path is shown as "?".
		return path == null ? "?" : INSTANCE.shorten(path.toString());
	}

	/**
		Replaces a leading home directory by {@code ~}.
	*/
	public @NotNull String shorten(@NotNull String path)
	{
		if (home == null || !path.startsWith(home))
			return path;
		if (path.length() == home.length())
			return "~";
		final char next = path.charAt(home.length());
		// With home "/home/u", "/home/u/docs" becomes "~/docs", but "/home/user2" stays as it is,
		// because the character after the home part is no separator.
		return next == '/' || next == '\\' ? "~" + path.substring(home.length()) : path;
	}
}
