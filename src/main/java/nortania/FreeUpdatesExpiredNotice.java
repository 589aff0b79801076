/*
 * Builds a notice saying the licence does not cover this version, adding a renewal link only when
 * the support policy allows renewal.
 */
package nortania;

/**	This build is newer than the free updates the licence covers.	*/
final class FreeUpdatesExpiredNotice extends Notice
{
	FreeUpdatesExpiredNotice(Bootstrap bootstrap, String key, String id, NotificationGroup group, String title, Severity severity, String prefix,
			boolean detailVisible, NotificationService service, SupportPolicy policy)
	{
		// A null key falls back to the id.
		super(key != null ? key : id, id, group, title, severity, prefix, detailVisible, service);
		// The bracketed part repeats the renewal URL.
		setMessage("Your licence does not cover this version." + (policy.isRenewable() ? " Renew at [" + policy.getRenewalUrl() + " " + policy.getRenewalUrl() + "]." : ""));
	}
}
