/*
 * Sample warning notice; it passes its arguments to Notice and uses the id as the key when no key
 * is given.
 */
package nortania;

/**	A sample warning notice (debug.dummyNotifications).	*/
final class DebugWarningNotice extends Notice
{
	DebugWarningNotice(Bootstrap bootstrap, String key, String id, NotificationGroup group, String title, Severity severity, String prefix,
			boolean detailVisible, NotificationService service)
	{
		super(key != null ? key : id, id, group, title, severity, prefix, detailVisible, service);
	}
}
