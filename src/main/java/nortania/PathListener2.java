package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
	The recently visited directories of the file manager, newest first, kept in a settings node.
*/
public final class PathListener2
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	How many paths are remembered.	*/
	private static final int MAX_PATHS = 20;

	private final OptionsBackend node;

	// Constructor -----------------------------------------------------------------------------------------------------
	public PathListener2(@NotNull OptionsBackend node)
	{
		this.node = node;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Puts {@code path} first in the recent paths.
	*/
	public void onPathChanged(@NotNull Path path)
	{
		final List<String> paths = getPathStrings();
		final String added = path.toString();
		paths.remove(added);
		paths.add(0, added);
		while (paths.size() > MAX_PATHS)
			paths.remove(paths.size() - 1);
		PathSettings.store("paths", paths, node);
	}

	/**
		The recent paths, newest first.
	*/
	public @NotNull List<Path> getPaths()
	{
		final List<Path> paths = new ArrayList<>();
		for (final String path : getPathStrings())
		{
			final Path parsed = FileUtil.toPath(path);
			if (parsed != null)
				paths.add(parsed);
		}
		return paths;
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private @NotNull List<String> getPathStrings()
	{
		final List<String> paths = new ArrayList<>();
		PathSettings.load("paths", paths, node);
		return paths;
	}
}
