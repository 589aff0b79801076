package nortania;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**	Tells listeners when a file pair of the directory compare changes or the whole tree is rebuilt.	*/
public class ChangeModel
{
	private final List<ModelListener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(@NotNull ModelListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(@NotNull ModelListener listener)
	{
		listeners.remove(listener);
	}

	protected void fireItemChanged(@NotNull FileDiffNode item, boolean stateChanged, boolean removed)
	{
		for (ModelListener l : listeners)
			l.onItemChanged(item, stateChanged, removed);
	}

	protected void fireReset()
	{
		for (ModelListener l : listeners)
			l.onReset();
	}
}
