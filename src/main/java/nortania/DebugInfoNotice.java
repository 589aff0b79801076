/*
 * Sample info notice; like the other samples it uses the id when no key is given, and it also sets
 * a message naming the product.
 */
package nortania;

/**	A sample info notice (debug.dummyNotifications).	*/
final class DebugInfoNotice extends Notice
{
	DebugInfoNotice(Bootstrap bootstrap, String key, String id, NotificationGroup group, String title, Severity severity, String prefix,
			boolean detailVisible, NotificationService service, NotificationService notifications)
	{
		super(key != null ? key : id, id, group, title, severity, prefix, detailVisible, service);
		// Set after super, so this message replaces whatever Notice set up.
		setMessage("Debug notice from " + ProductInfo.getProductName() + ".");
	}
}
