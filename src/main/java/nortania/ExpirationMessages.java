package nortania;

/**
	Texts of the "Version Expired" dialog shown when the licence status is {@link LicenseStatus#VERSION_EXPIRED}.
*/
public final class ExpirationMessages
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private ExpirationMessages()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public static String getMessage()
	{
		return "This version of " + ProductInfo.getProductName() + " has expired.";
	}

	public static String getDetails()
	{
		return "Please download a current version from " + EarlyAccessBuild.getInstance().getDownloadUrl2() + ".";
	}
}
