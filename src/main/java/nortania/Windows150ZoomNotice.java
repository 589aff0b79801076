/*
 * A notice telling the user which property to set to 200 in which settings file; when no key is
 * given, the id serves as the key.
 */
package nortania;

import java.nio.file.Path;

/**	At 150% Windows zoom the icons look small; suggests 200%.	*/
final class Windows150ZoomNotice extends Notice
{
	Windows150ZoomNotice(Bootstrap bootstrap, String key, String id, NotificationGroup group, String title, Severity severity, String prefix,
			boolean detailVisible, NotificationService service, String propertyName, Path settingsFile)
	{
		super(key != null ? key : id, id, group, title, severity, prefix, detailVisible, service);
		setMessage("Set " + propertyName + "=200 in " + settingsFile + " and restart for larger icons.");
	}
}
