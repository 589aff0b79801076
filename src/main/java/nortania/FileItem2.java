package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The selection of the find-results table, the context of its actions (delete, trash, reveal).	*/
public final class FileItem2 extends ContextNotifier
{
	@NotNull
	private Set<Path> paths = Collections.emptySet();
	@NotNull
	private final Consumer<Set<Path>> remover;
	private boolean focused;

	/**	@param	remover	Drops deleted paths from the results.	*/
	public FileItem2(@NotNull Consumer<Set<Path>> remover)
	{
		this.remover = remover;
	}

	public void setPaths(@NotNull Set<Path> paths)
	{
		this.paths = new LinkedHashSet<>(paths);	// in list order
		notifyListeners();
	}

	/**	Called when the table gains or loses the focus.	*/
	public void refresh(boolean focused)
	{
		this.focused = focused;
		notifyListeners();
	}

	public boolean isFocused()
	{
		return focused;
	}

	@NotNull
	public Set<Path> getPaths()
	{
		return Collections.unmodifiableSet(paths);
	}

	/**	The single selected path, else null.	*/
	@Nullable
	public Path getPath()
	{
		return paths.size() == 1 ? paths.iterator().next() : null;
	}

	/**	Whether a directory is selected.	*/
	public boolean isDirectory()
	{
		return paths.stream().anyMatch(Files::isDirectory);
	}

	/**	Whether something is selected and all are files (a link to nothing, or a loop, too: the link itself is deleted).	*/
	public boolean isFile()
	{
		return !paths.isEmpty() && paths.stream().allMatch(path -> Files.isRegularFile(path) || Files.isSymbolicLink(path));
	}

	public void removeItems(@NotNull Set<Path> deleted)
	{
		remover.accept(deleted);
		paths.removeAll(deleted);
		notifyListeners();
	}
}
