package nortania;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Reads and writes paths, strings and string lists in settings nodes. Paths are stored with the variables of their file
	(such as {@code ${installDir}} and {@code ~}), so that they survive moving the installation or the home directory.
*/
public final class PathSettings
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private PathSettings()
	{
	}

	// Variables -------------------------------------------------------------------------------------------------------
	/**
		Makes the paths of the file of {@code root} use {@code variables} from now on.
	*/
	public static void applyVariables(@NotNull OptionsBackend root, @NotNull FileLocator variables)
	{
		final SettingsLoader loader = root.getLoader();
		if (loader != null)
			loader.setVariables(variables);
	}

	// Paths -----------------------------------------------------------------------------------------------------------
	/**
		Returns the path stored under {@code key}, or {@code null} if absent or not a valid path.
	*/
	public static @Nullable Path getPath(@NotNull String key, @NotNull OptionsBackend node)
	{
		final String value = node.get(key, (String)null);
		if (value == null || value.isEmpty())
			return null;
		final FileLocator variables = variables(node);
		try
		{
			return variables != null ? variables.parse(value) : Paths.get(value);
		}
		catch (InvalidPathException e)
		{
			return null;
		}
	}

	/**
		Stores {@code path} under {@code key}; {@code null} removes the entry.
	*/
	public static void setPath(@NotNull String key, @Nullable Path path, @NotNull OptionsBackend node)
	{
		final FileLocator variables = variables(node);
		node.put(key, path == null ? null : variables != null ? variables.format(path) : path.toString());
	}

	/**
		Stores the path given as text; an empty or invalid text is stored as it is.
	*/
	public static void setPathString(@NotNull String key, @Nullable String path, @NotNull OptionsBackend node)
	{
		if (path == null || path.isEmpty())
		{
			node.put(key, path);
			return;
		}
		try
		{
			setPath(key, Paths.get(path), node);
		}
		catch (InvalidPathException e)
		{
			node.put(key, path);
		}
	}

	public static void set(@NotNull String key, @Nullable Path path, @NotNull OptionsBackend node)
	{
		setPath(key, path, node);
	}

	// Values ----------------------------------------------------------------------------------------------------------
	/**
		Stores {@code value} under {@code key}; {@code null} removes the entry.
	*/
	public static void set(@NotNull String key, @Nullable String value, @NotNull OptionsBackend node)
	{
		node.put(key, value);
	}

	public static void setValue(@NotNull String key, @Nullable String value, @NotNull OptionsBackend node)
	{
		set(key, value, node);
	}

	/**
		Stores {@code lines} as a list of strings under {@code key}.
	*/
	public static void store(@NotNull String key, @NotNull List<?> lines, @NotNull OptionsBackend node)
	{
		final List<String> values = new ArrayList<>();
		for (final Object line : lines)
			values.add(String.valueOf(line));
		node.setRaw(key, values);
	}

	/**
		Replaces the content of {@code lines} by the strings stored under {@code key}, if there are any.
	*/
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void load(@NotNull String key, @NotNull List lines, @NotNull OptionsBackend node)
	{
		if (!(node.getRaw(key) instanceof List<?> values))
			return;
		lines.clear();
		for (final Object value : values)
		{
			if (value != null && !(value instanceof java.util.Map))
				lines.add(String.valueOf(value));
		}
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private static @Nullable FileLocator variables(@NotNull OptionsBackend node)
	{
		final SettingsLoader loader = node.getLoader();
		return loader != null ? loader.getVariables() : null;
	}
}
