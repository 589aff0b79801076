package nortania;

/**
	The session's {@link NotificationStore}, under the name the session uses.
*/
public interface TreeSettings extends NotificationStore
{
}
