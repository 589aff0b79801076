/*
 * Builds a notice about support expiry whose text is chosen from the renewal policy and the
 * expired flag.
 */
package nortania;

import java.util.Date;

/**	The support period has expired or soon will; offers renewal.	*/
final class SupportExpiryNotice extends Notice
{
	SupportExpiryNotice(Bootstrap bootstrap, String key, String id, NotificationGroup group, String title, Severity severity, String prefix,
			boolean detailVisible, NotificationService service, boolean expired, SupportPolicy policy, Date supportDate)
	{
		// A null key falls back to the id.
		super(key != null ? key : id, id, group, title, severity, prefix, detailVisible, service);
		// A known renewal page wins over the expired flag; without one, expired and soon-expiring
		// support get different texts.
		setMessage(policy.isRenewable() ? "Renew at [" + policy.getRenewalUrl() + " " + policy.getRenewalUrl() + "]." : expired ? "Updates released from now on are not covered." : "Renew in time to keep receiving updates.");
	}
}
