/*
 * Wraps a collection so that each call to next() first reports to the monitor how many items were
 * already returned, out of the collection's current size.
 */
package nortania;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**	Iterates a collection and reports each step (done/size) to a monitor.	*/
public final class ProgressIterable<T> implements Iterable<T>
{
	@NotNull
	private final Collection<T> items;
	@NotNull
	private final ProgressMonitor2 progress;

	public ProgressIterable(@NotNull Collection<T> items, @NotNull ProgressMonitor2 progress)
	{
		this.items = items;
		this.progress = progress;
	}

	@Override
	@NotNull
	public Iterator<T> iterator()
	{
		Iterator<T> it = items.iterator();
		return new Iterator<>()
		{
			private int done;

			@Override
			public boolean hasNext()
			{
				return it.hasNext();
			}

			@Override
			public T next()
			{
				// Progress is reported before the item is returned, so three items give 0/3, 1/3
				// and 2/3; the size is read again on every step.
				progress.setProgress(done++, items.size());
				return it.next();
			}
		};
	}
}
