package nortania;

import java.nio.file.Path;

/**	Windows zoom was forced to 200% while the display now uses another scale.	*/
final class Windows150ZoomOffNotice extends Notice
{
	Windows150ZoomOffNotice(Bootstrap bootstrap, String key, String id, NotificationGroup group, String title, Severity severity, String prefix,
			boolean detailVisible, NotificationService service, Path settingsFile)
	{
		super(key != null ? key : id, id, group, title, severity, prefix, detailVisible, service);
		setMessage("Remove swt.autoScale from " + settingsFile + " to use the system zoom.");
	}
}
