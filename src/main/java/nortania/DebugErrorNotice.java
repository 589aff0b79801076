/*
 * Sample error notice; it passes its arguments to Notice and uses the id as the key when no key is
 * given.
 */
package nortania;

/**	A sample error notice (debug.dummyNotifications).	*/
final class DebugErrorNotice extends Notice
{
	DebugErrorNotice(Bootstrap bootstrap, String key, String id, NotificationGroup group, String title, Severity severity, String prefix,
			boolean detailVisible, NotificationService service)
	{
		super(key != null ? key : id, id, group, title, severity, prefix, detailVisible, service);
	}
}
