package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Publishes notices to the notification bars of the windows.
*/
public interface NotificationService
{
	void publish(@NotNull Notice notice);

	/**	Same as {@link #publish}.	*/
	default void post(@NotNull Notice notice)
	{
		publish(notice);
	}

	/**	Hides the notice for the given number of days; a negative number hides it for good, 0 only for now.	*/
	void snooze(@NotNull Notice notice, int delayDays);

	void dismiss(@NotNull Notice notice);

	@NotNull
	NotificationGate asGate();

	@NotNull
	NotificationGroup createGroup(@NotNull String title);

	/**	Same as {@link #createGroup}.	*/
	@NotNull
	default NotificationGroup getGroup(@NotNull String title)
	{
		return createGroup(title);
	}
}
