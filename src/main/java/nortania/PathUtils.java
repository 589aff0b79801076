package nortania;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Helpers for file-system paths: parsing, names, display strings, and small file operations that report failure by
	their result instead of an exception.
*/
public final class PathUtils
{
	// Constants -------------------------------------------------------------------------------------------------------
	/**	A ${NAME} reference to an environment variable or system property in a path.	*/
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)}");

	// Constructor -----------------------------------------------------------------------------------------------------
	private PathUtils()
	{
	}

	// Parsing ---------------------------------------------------------------------------------------------------------
	/**	Returns the path for the text, or null if the text is empty or not a valid path on this system.	*/
	@Nullable
	public static Path toPath(@Nullable String text)
	{
		if (text==null || text.isEmpty())
			return null;

		try
		{
			return Paths.get(text);
		}
		catch (InvalidPathException e)
		{
			return null;
		}
	}

	/**	Same as {@link #toPath(String)}.	*/
	@Nullable
	public static Path parsePath(@Nullable String text)
	{
		return toPath(text);
	}

	/**	Same as {@link #toPath(String)}.	*/
	@Nullable
	public static Path parse(@Nullable String text)
	{
		return toPath(text);
	}

	/**	Returns the path for the text after expanding a leading "~" to the user home and ${NAME} to the value of the
		environment variable or system property NAME (left as is if neither is set).	*/
	@NotNull
	public static Path expandPath(@NotNull String text)
	{
		String expanded = text;
		if (expanded.equals("~") || expanded.startsWith("~/") || expanded.startsWith("~\\"))
			expanded = Config.USER_HOME + expanded.substring(1);

		final Matcher matcher = VARIABLE.matcher(expanded);
		final StringBuilder result = new StringBuilder();
		while (matcher.find())
		{
			final String name = matcher.group(1);
			String value = System.getenv(name);
			if (value==null)
				value = System.getProperty(name, matcher.group());
			matcher.appendReplacement(result, Matcher.quoteReplacement(value));
		}
		matcher.appendTail(result);
		return Paths.get(result.toString());
	}

	/**	Resolves the relative path text against the base.	*/
	@NotNull
	public static Path resolve(@NotNull Path base, @NotNull String relative)
	{
		return base.resolve(relative);
	}

	/**	Resolves the relative path text against the base directory text.	*/
	@NotNull
	public static Path resolve(@NotNull String base, @NotNull String relative)
	{
		return Paths.get(base).resolve(relative);
	}

	/**	Returns the sibling of the file with the number added to its base name: "a.txt", "2" gives "a (2).txt".	*/
	@NotNull
	public static Path resolveNumbered(@NotNull Path file, @NotNull String number)
	{
		final String name = getName(file);
		final int dot = name.lastIndexOf('.');
		final String numbered = dot>0
				? name.substring(0, dot) + " (" + number + ")" + name.substring(dot)
				: name + " (" + number + ")";
		return file.resolveSibling(numbered);
	}

	// Names and strings -----------------------------------------------------------------------------------------------
	/**	Returns the last name element of the path, or null if it has none (a root).	*/
	@Nullable
	public static String fileNameOf(@NotNull Path path)
	{
		final Path name = path.getFileName();
		return name!=null ? name.toString() : null;
	}

	/**	Returns the last name element of the path, or "" for a root.	*/
	@NotNull
	public static String getName(@NotNull Path path)
	{
		final String name = fileNameOf(path);
		return name!=null ? name : "";
	}

	/**	Same as {@link #getName(Path)}.	*/
	@NotNull
	public static String getFileName(@NotNull Path path)
	{
		return getName(path);
	}

	/**	Same as {@link #getName(Path)}: the short form of a path.	*/
	@NotNull
	public static String getShortName(@NotNull Path path)
	{
		return getName(path);
	}

	/**	Same as {@link #getName(Path)}.	*/
	@NotNull
	public static String relativeName(@NotNull Path path)
	{
		return getName(path);
	}

	/**	Returns the name to show for the path: its last name element, or the whole path for a root.	*/
	@NotNull
	public static String displayName(@NotNull Path path)
	{
		final String name = fileNameOf(path);
		return name!=null ? name : path.toString();
	}

	/**	Returns the path as shown to the user; "" for null.	*/
	@NotNull
	public static String toDisplayString(@Nullable Path path)
	{
		return path!=null ? path.toString() : "";
	}

	/**	Same as {@link #toDisplayString(Path)}: the path as stored in settings.	*/
	@NotNull
	public static String formatPath(@Nullable Path path)
	{
		return toDisplayString(path);
	}

	/**	Same as {@link #toDisplayString(Path)}.	*/
	@NotNull
	public static String pathString(@Nullable Path path)
	{
		return toDisplayString(path);
	}

	/**	Returns the absolute form of the path as text.	*/
	@NotNull
	public static String toAbsoluteString(@NotNull Path path)
	{
		return path.toAbsolutePath().toString();
	}

	/**	Returns the path as an entry of a Java class path: absolute.	*/
	@NotNull
	public static String toClasspathEntry(@NotNull Path path)
	{
		return toAbsoluteString(path);
	}

	/**
		Returns the parent path of an entry as the prefix that full entry paths start with: "/" for the top level,
		otherwise "/parent/…/" with forward slashes.
	*/
	@NotNull
	public static String toPrefix(@Nullable Object parentPath)
	{
		String text = parentPath!=null ? parentPath.toString().replace('\\', '/') : "";
		if (!text.startsWith("/"))
			text = "/" + text;
		if (!text.endsWith("/"))
			text = text + "/";
		return text;
	}

	// File operations -------------------------------------------------------------------------------------------------
	/**	Returns whether the file exists in the directory (a relative file is resolved against it).	*/
	public static boolean matches(@NotNull Path directory, @NotNull Path file)
	{
		return Files.exists(directory.resolve(file));
	}

	/**	Returns the size of the file in bytes, 0 if it does not exist or cannot be read.	*/
	public static long getSize(@NotNull Path file)
	{
		try
		{
			return Files.size(file);
		}
		catch (IOException e)
		{
			return 0;
		}
	}

	/**	Returns the last modification time in milliseconds, 0 if the file does not exist or cannot be read.	*/
	public static long getLastModified(@NotNull Path file)
	{
		try
		{
			return Files.getLastModifiedTime(file).toMillis();
		}
		catch (IOException e)
		{
			return 0;
		}
	}

	/**	Creates the directory with its parents; returns whether it exists afterwards.	*/
	public static boolean createDirectories(@NotNull Path directory)
	{
		try
		{
			Files.createDirectories(directory);
			return true;
		}
		catch (IOException e)
		{
			return Files.isDirectory(directory);
		}
	}

	/**
		Makes sure that the path can be created or written: creates the missing directories it lies in. Returns
		whether they exist afterwards.
	*/
	public static boolean ensureExists(@NotNull Path path)
	{
		final Path parent = path.toAbsolutePath().getParent();
		return parent==null || createDirectories(parent);
	}

	/**	Deletes the file (or empty directory); returns true if it existed and was deleted.	*/
	public static boolean deleteFile(@NotNull Path file)
	{
		try
		{
			return Files.deleteIfExists(file);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**	Opens a UTF-8 writer that replaces the file.	*/
	@NotNull
	public static Writer newWriter(@NotNull Path file) throws IOException
	{
		return Files.newBufferedWriter(file, StandardCharsets.UTF_8);
	}
}
