/*
 * Records snoozes in a settings node as one value per notice key, written as "id@untilMillis", and
 * decides from that value whether a notice may show. An entry blocks only the occurrence whose id
 * matches, so a notice with a new id shows again. An until of 0 blocks that occurrence for good.
 * Each public method is synchronized on this object.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
	A {@link NotificationStore} in the settings: per notice key the id of the occurrence that was snoozed and until
	when ("0" = for good), under the node "notifications".
*/
public final class NotificationSettings implements NotificationStore
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final OptionsBackend node;

	// Constructor -----------------------------------------------------------------------------------------------------
	public NotificationSettings(@NotNull OptionsBackend node)
	{
		this.node = node;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	public synchronized boolean publish(@NotNull Notice notice, long nowMillis)
	{
		return isAllowed(notice, nowMillis);
	}

	@Override
	public synchronized void snooze(@NotNull Notice notice, long untilMillis)
	{
		node.put(keyOf(notice), notice.getId() + "@" + untilMillis);
	}

	@Override
	public synchronized void forget(@NotNull Notice notice)
	{
		node.put(keyOf(notice), null);
	}

	@Override
	public synchronized boolean isAllowed(@NotNull Notice notice)
	{
		return isAllowed(notice, System.currentTimeMillis());
	}

	private boolean isAllowed(@NotNull Notice notice, long nowMillis)
	{
		// No entry means the notice was never snoozed, so it may show.
		final String value = node.get(keyOf(notice), (String)null);
		if (value == null)
			return true;
		final int at = value.lastIndexOf('@');
		// If there is no '@', or the id differs, the entry belongs to another occurrence and does
		// not block this one; lastIndexOf keeps ids that contain '@' whole.
		if (at < 0 || !value.substring(0, at).equals(notice.getId()))
			return true;
		try
		{
			final long until = Long.parseLong(value.substring(at + 1));
			// Example: "d1@1000" blocks id d1 at now 999 and allows it from 1000 on; "d1@0" blocks
			// d1 at any time.
			return until != 0 && nowMillis >= until;
		}
		catch (NumberFormatException e)
		{
			// An unreadable time counts as no snooze, so a damaged entry cannot hide a notice.
			return true;
		}
	}

	@NotNull
	private static String keyOf(@NotNull Notice notice)
	{
		return "notifications." + notice.getKey();
	}
}
