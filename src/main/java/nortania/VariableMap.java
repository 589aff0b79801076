package nortania;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Stores paths with variables: a path under a variable's directory is written {@code ${name}/rest} (the variable
	{@code ~} as {@code ~/rest}), so that it follows the directory when that moves.
*/
public final class VariableMap implements FileLocator
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Map<String, Path> variables = new LinkedHashMap<>();

	// Behaviour -------------------------------------------------------------------------------------------------------
	public void put(@NotNull String name, @NotNull Path directory)
	{
		variables.put(name, directory.toAbsolutePath().normalize());
	}

	/**
		Adds a variable given as text; an empty or invalid directory is ignored.
	*/
	public void put(@NotNull String name, @Nullable String directory)
	{
		if (directory == null || directory.isEmpty())
			return;
		try
		{
			put(name, Paths.get(directory));
		}
		catch (InvalidPathException e)
		{
			// No such variable then.
		}
	}

	@Override
	public @Nullable Path parse(@NotNull String text)
	{
		try
		{
			for (final Map.Entry<String, Path> variable : variables.entrySet())
			{
				final String prefix = written(variable.getKey());
				if (text.equals(prefix))
					return variable.getValue();
				if (text.startsWith(prefix + "/") || text.startsWith(prefix + "\\"))
					return variable.getValue().resolve(text.substring(prefix.length() + 1));
			}
			return Paths.get(text);
		}
		catch (InvalidPathException e)
		{
			return null;
		}
	}

	/**
		Writes {@code path} with the variable of the deepest directory that contains it, else as it is.
	*/
	@Override
	public @NotNull String format(@NotNull Path path)
	{
		String best = null;
		Path bestDir = null;
		for (final Map.Entry<String, Path> variable : variables.entrySet())
		{
			final Path dir = variable.getValue();
			if (path.isAbsolute() && path.normalize().startsWith(dir) && (bestDir == null || dir.getNameCount() > bestDir.getNameCount()))
			{
				best = variable.getKey();
				bestDir = dir;
			}
		}
		if (best == null)
			return path.toString();
		final Path rest = bestDir.relativize(path.normalize());
		return rest.toString().isEmpty() ? written(best) : written(best) + "/" + rest.toString().replace('\\', '/');
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private static @NotNull String written(@NotNull String name)
	{
		return name.equals("~") ? "~" : "${" + name + "}";
	}
}
