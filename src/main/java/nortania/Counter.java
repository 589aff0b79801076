/*
 * Entries can be added from any thread, and the table gets them in batches. add appends to the
 * list under the lock and starts a 200 ms timer only if none is pending. show then copies the list
 * under the same lock and passes the copy to the table, so the table never holds the list that add
 * is still changing.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**	Collects find results off the UI thread and shows them in the table in batches.	*/
public final class Counter
{
	@NotNull
	private final TableView table;
	private final List<Object> found = new ArrayList<>();
	private boolean scheduled;

	public Counter(@NotNull TableView table)
	{
		this.table = table;
		// Empties the table at once, so no rows from an earlier run stay before the first batch
		// arrives.
		table.setItems(List.of());
	}

	public synchronized void add(@NotNull Object entry)
	{
		found.add(entry);
		if (scheduled)
			return;
		// Set before the timer is started, so further adds during the next 200 ms ride along with
		// this run instead of starting more timers.
		scheduled = true;
		UiThread.timerExec(200, this::show);
	}

	public synchronized int count()
	{
		return found.size();
	}

	private void show()
	{
		List<Object> items;
		synchronized (this)
		{
			// Cleared inside the lock that add uses, so an entry added after the copy starts a new
			// timer and is not left unshown.
			scheduled = false;
			items = new ArrayList<>(found);
		}
		// The table may be closed by the time the timer fires; then the batch is dropped.
		if (!table.getWidget().isDisposed())
			table.setItems(items);
	}
}
