/*
 * Builds a notice saying support ended on the given date and asking to register the renewed
 * licence file.
 */
package nortania;

import java.text.DateFormat;
import java.util.Date;

/**	The licence file must be registered again.	*/
final class ReRegisterLicenseNotice extends Notice
{
	ReRegisterLicenseNotice(Bootstrap bootstrap, String key, String id, NotificationGroup group, String title, Severity severity, String prefix,
			boolean detailVisible, NotificationService service, Date supportExpiry)
	{
		// A null key falls back to the id as the notice's key.
		super(key != null ? key : id, id, group, title, severity, prefix, detailVisible, service);
		setMessage("Support ended on " + DateFormat.getDateInstance().format(supportExpiry) + "; register your renewed licence file.");
	}
}
