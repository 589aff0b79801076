/*
 * Builds an ordered set of label and value lines that describe a licence for display. create fills
 * it from LicenseData and an optional license server address. Entries keep their insertion order,
 * and each label may appear only once.
 */
package nortania;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LicenseDetails
{

    /**
     * Entries are added in display order: Name, Address if known, Email, User Count for
     * professional licences with a nonzero count, then one block of dates, then License Server and
     * License ID. A subscription date suppresses the update, support, demo and validity dates.
     * Without one, updates take precedence over demo, and Valid Until appears only when no license
     * server is given.
     */
    public static LicenseDetails create(@NotNull LicenseData licenseData, @NotNull String customerName,
        @Nullable List extras, @Nullable String licenseServer)
    {
        final LicenseDetails res = new LicenseDetails(extras);
        res.putEntry("Name", customerName);
        final String address = licenseData.getAddress();
        if(address!=null)
            res.putEntry("Address", address);
        res.putEntry("Email", licenseData.getEmail());
        if((licenseData.getType()== LicenseType.professional) && (licenseData.getUserCount()!=0))
            res.putEntry("User Count", String.valueOf(licenseData.getUserCount()));
        final Date subscriptionUntil = licenseData.getSubscriptionUntil();
        if (subscriptionUntil != null)
        {
            res.putEntry("Subscription Until", AboutPanel.DATE_FORMAT.format(subscriptionUntil));
        }
        else
        {
            final Date updatesUntil = licenseData.getUpdatesUntil();
            final Date demoUntil = licenseData.getDemoUntil();
            if (updatesUntil != null)
            {
                final String msg;
                // A life-long licence shows this text instead of the updates date, but
                // updatesUntil must still be non-null to reach this point.
                if (licenseData.isLifeLong()) msg = "Life-long";
                else msg = AboutPanel.DATE_FORMAT.format(updatesUntil);
                res.putEntry("Free Updates Until", msg);
                final Date supportUntil = licenseData.getSupportUntil();
                if (supportUntil != null)
                    res.putEntry("Support Until", AboutPanel.DATE_FORMAT.format(supportUntil));
            }
            else if (demoUntil != null)
            {
                res.putEntry("Demo Until", AboutPanel.DATE_FORMAT.format(demoUntil));
            }
            if(licenseServer==null)
            {
                final Date validUntil = licenseData.getValidUntil();
                if(validUntil!=null)
                    res.putEntry("Valid Until", AboutPanel.DATE_FORMAT.format(validUntil));
            }
        }
        if (licenseServer != null)
        {
            // Everything from "?token" onward is replaced, so …/lic?token=abc is shown as
            // …/lic?token=<token>.
            final int index = licenseServer.indexOf("?token");
            if(index>=0)
                licenseServer = licenseServer.substring(0, index)+"?token=<token>";
            res.putEntry("License Server", licenseServer);
        }
        res.putEntry("License ID", licenseData.getLicenseId());
        return res;
    }

    private LicenseDetails(@Nullable List extras)
    {
        this.extras = extras;
    }

    /** The licence lines of a feedback report (see FeedbackReportTask). */
    public LicenseDetails(String count, String supportUntil, String email, String id)
    {
        this(null);
        this.count = count;
        this.supportUntil = supportUntil;
        this.email = email;
        this.id = id;
    }

    @Nullable
    public List getExtras()
    {
        return extras;
    }

    /**
     * A second put of a name that already holds a value fails the Check, because put then returns
     * the old value.
     */
    public void putEntry(@NotNull String name, @Nullable String value)
    {
        final String oldValue = entries.put(name, StringUtil.nullToEmpty(value));
        Check.isTrue(oldValue == null);
    }

    public Set getEntries()
    {
        // A read-only view over the live map, in insertion order, so later putEntry calls show
        // through.
        return Collections.unmodifiableSet(entries.entrySet());
    }

    private final Map<String, String> entries = new LinkedHashMap<>();
    @Nullable private final List extras;
    String count, supportUntil, email, id;
}
