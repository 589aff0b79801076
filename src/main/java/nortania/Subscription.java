package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	What the notices and the feedback report read about the registered licence (all empty without one).
*/
public final class Subscription
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@Nullable
	private final LicenseData data;
	private final boolean licensed;

	// Constructor -----------------------------------------------------------------------------------------------------
	public Subscription(@Nullable LicenseData data, boolean licensed)
	{
		this.data = data;
		this.licensed = licensed;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public boolean isLicensed()
	{
		return licensed;
	}

	@Nullable
	public LicenseType getLicenseType()
	{
		return data != null ? data.getType() : null;
	}

	public boolean isDemo()
	{
		return data != null && (data.getType() == LicenseType.evaluation || data.getDemoUntil() != null);
	}

	/**	The domain of a domain-managed licence (claim OwnerDomain), or null.	*/
	@Nullable
	public String getOwnerDomain()
	{
		return data != null && data.hasClaims() ? data.getClaims().getString("OwnerDomain") : null;
	}

	/**	The end of the support period, or null.	*/
	@Nullable
	public Date getSupportDate()
	{
		return data != null ? data.getSupportUntil() : null;
	}

	/**	When the subscription ended, if it has: the licence file must be registered again; else null.	*/
	@Nullable
	public Date getSupportExpiry()
	{
		final Date until = data != null ? data.getSubscriptionUntil() : null;
		return until != null && until.before(new Date()) ? until : null;
	}

	/**	The end of support, else the expiration of the licence, or null.	*/
	@Nullable
	public Date getExpiryDate()
	{
		return data == null ? null : Defaults2.orDefault(data.getSupportUntil(), data.getExpirationDate());
	}

	@Nullable
	public String getEmail()
	{
		return data != null ? data.getEmail() : null;
	}

	public int getLicenseCount()
	{
		return data != null ? data.getUserCount() : 0;
	}

	@NotNull
	public String getLicenseId()
	{
		return data != null && data.getLicenseId() != null ? data.getLicenseId() : "";
	}
}
