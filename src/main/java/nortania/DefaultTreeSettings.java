/*
 * Each notice has an entry under "notices", keyed by the notice key and holding the occurrence id
 * and the snooze end as a decimal string of milliseconds. isAllowed and publish share isAllowedAt.
 * A notice is blocked only while its entry has the same id and a time that is 0 or still in the
 * future. forget removes the entry so the notice shows again.
 */
package nortania;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
	{@code notifications.yml}: which notices were snoozed or dismissed, by notice key, with the id of the occurrence
	and until when ({@code 0} = for good). A notice with a new id shows again.
*/
public final class DefaultTreeSettings extends SettingsFile implements TreeSettings
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private DefaultTreeSettings(@NotNull Path file, @NotNull StoreFactory factory, @NotNull Set<Path> errorFiles)
	{
		super(file, factory, errorFiles);
	}

	public static @NotNull DefaultTreeSettings create(@NotNull Path baseDir, @NotNull StoreFactory factory, @NotNull Set<Path> errorFiles)
	{
		return new DefaultTreeSettings(baseDir.resolve("notifications.yml"), factory, errorFiles);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	public synchronized boolean publish(@NotNull Notice notice, long nowMillis)
	{
		// Only checks against the given time; nothing is stored here.
		return isAllowedAt(notice, nowMillis);
	}

	@Override
	public synchronized void snooze(@NotNull Notice notice, long untilMillis)
	{
		// Writes id and until together inside one store.execute call; getNode is used here, while
		// reads use getSection and check for null.
		store.execute(() ->
		{
			final OptionsBackend entry = store.getNode("notices").getNode(notice.getKey());
			entry.put("id", notice.getId());
			entry.put("until", Long.toString(untilMillis));
			return null;
		});
	}

	@Override
	public synchronized void forget(@NotNull Notice notice)
	{
		// With no "notices" section there is nothing to forget.
		final OptionsBackend notices = store.getSection("notices");
		if (notices != null)
			notices.remove(notice.getKey());
	}

	@Override
	public synchronized boolean isAllowed(@NotNull Notice notice)
	{
		return isAllowedAt(notice, System.currentTimeMillis());
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private boolean isAllowedAt(@NotNull Notice notice, long nowMillis)
	{
		final OptionsBackend notices = store.getSection("notices");
		final OptionsBackend entry = notices != null ? notices.getSection(notice.getKey()) : null;
		// A missing entry, or one saved for another occurrence id, does not block the notice.
		if (entry == null || !notice.getId().equals(entry.get("id", (String)null)))
			return true;
		long until;
		try
		{
			until = Long.parseLong(entry.get("until", "0"));
		}
		catch (NumberFormatException e)
		{
			// An unreadable time counts as 0, which blocks the notice for good.
			until = 0;
		}
		// until 0 means dismissed for good. Otherwise, with until 5000, now 4999 gives false and
		// now 5000 gives true.
		return until != 0 && nowMillis >= until;
	}
}
