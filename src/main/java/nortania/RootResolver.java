package nortania;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Finds the directory the entry paths of a pane-to-pane copy are relative to.	*/
public final class RootResolver
{
	private RootResolver()
	{
	}

	/**	The deepest common parent of the sources (null if they have none, e.g. on different drives).	*/
	@Nullable
	public static Path resolve(@NotNull Set<Path> sources, @NotNull Path target)
	{
		Path root = null;
		for (Path source : sources)
		{
			Path parent = source.getParent();
			if (parent == null)
				return null;
			if (root == null)
				root = parent;
			while (!parent.startsWith(root))
				if ((root = root.getParent()) == null)
					return null;
		}
		return root;
	}
}
