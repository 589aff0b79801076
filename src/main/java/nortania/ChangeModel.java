/*
 * Holds model listeners; subclasses call fireReset to tell each one.
 */
package nortania;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**	Tells listeners when the directory-compare tree is rebuilt.	*/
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

	protected void fireReset()
	{
		// Iterates a snapshot, so listeners added or removed during onReset take effect from the
		// next reset.
		for (ModelListener l : listeners)
			l.onReset();
	}
}
