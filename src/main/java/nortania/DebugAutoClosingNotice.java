/*
 * Sample notice for trying out notifications; it passes everything to Notice and uses the id as
 * key when no key is given.
 */
package nortania;

/**	A sample notice that closes itself (debug.dummyNotifications).	*/
final class DebugAutoClosingNotice extends Notice
{
	DebugAutoClosingNotice(Bootstrap bootstrap, String key, String id, NotificationGroup group, String title, Severity severity, String prefix,
			boolean detailVisible, NotificationService service)
	{
		// A null key falls back to the id.
		super(key != null ? key : id, id, group, title, severity, prefix, detailVisible, service);
	}
}
