package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**	Collects the directories whose contents changed and tells the listeners of those directories on {@link #clear}.	*/
public final class ListenerRegistry
{
	private final List<PathListener> listeners = new ArrayList<>();
	private final Set<Path> changed = new LinkedHashSet<>();

	public synchronized void add(@NotNull PathListener listener)
	{
		listeners.add(listener);
	}

	public synchronized void remove(@NotNull PathListener listener)
	{
		listeners.remove(listener);
	}

	/**	Records that the path was added or removed: its directory changed (a removed directory too).	*/
	public synchronized void fire(@NotNull Path path, boolean removed)
	{
		if (path.getParent() != null)
			changed.add(path.getParent());
		if (removed)
			changed.add(path);
	}

	/**	Tells the listeners of the changed directories and forgets the changes.	*/
	public void clear()
	{
		List<PathListener> targets = new ArrayList<>();
		synchronized (this)
		{
			for (PathListener listener : listeners)
				if (changed.contains(listener.getPath()))
					targets.add(listener);
			changed.clear();
		}
		targets.forEach(PathListener::onChanged);
	}
}
