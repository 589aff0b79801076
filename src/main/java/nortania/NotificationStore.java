package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Where notices are remembered between starts: which were snoozed or dismissed, and until when.
*/
public interface NotificationStore
{
	/**	Records the notice as published at the given time; false if it must not be shown (snoozed or dismissed).	*/
	boolean publish(@NotNull Notice notice, long nowMillis);

	/**	Hides the notice until the given time; 0 hides it for good.	*/
	void snooze(@NotNull Notice notice, long untilMillis);

	/**	Forgets everything recorded for the notice.	*/
	void forget(@NotNull Notice notice);

	/**	Whether the notice may be shown now.	*/
	boolean isAllowed(@NotNull Notice notice);
}
