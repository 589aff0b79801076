package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	How support can be renewed: the page the support notices link to.
*/
public final class SupportPolicy
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@Nullable
	private final String renewalUrl;

	// Constructor -----------------------------------------------------------------------------------------------------
	public SupportPolicy(@Nullable String renewalUrl)
	{
		this.renewalUrl = renewalUrl;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public boolean isRenewable()
	{
		return renewalUrl != null;
	}

	/**	The purchase page to renew support, or null if none is known.	*/
	@Nullable
	public String getRenewalUrl()
	{
		return renewalUrl;
	}

	@NotNull
	@Override
	public String toString()
	{
		return "SupportPolicy[" + renewalUrl + "]";
	}
}
