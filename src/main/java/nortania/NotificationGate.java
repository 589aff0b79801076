package nortania;

import org.jetbrains.annotations.NotNull;

/**
	What a notification view asks before showing a notice.
*/
public interface NotificationGate
{
	/**	Whether the notice may be shown (it is not snoozed or dismissed).	*/
	boolean isAllowed(@NotNull Notice notice);

	/**	Notes that the user has seen the notice.	*/
	void markSeen(@NotNull Notice notice);
}
