package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Options of the licence-file reader, and the defaults used where a licence leaves a value out.
*/
public final class LicenseOptions
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static final LicenseOptions DEFAULT = new LicenseOptions(64 * 1024);

	/**	Licence files larger than this are refused unread.	*/
	private final int maxFileSize;

	// Constructor -----------------------------------------------------------------------------------------------------
	public LicenseOptions(int maxFileSize)
	{
		this.maxFileSize = maxFileSize;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public static LicenseOptions getDefault()
	{
		return DEFAULT;
	}

	/**	Query parameters of the purchase pages when the licence names none.	*/
	@NotNull
	public static String getDefaultPurchaseParameters()
	{
		return "product=" + ProductInfo.getProductId();
	}

	/**	Contact address used in reports when a licence names no e-mail.	*/
	@NotNull
	public static String getDefaultEmail()
	{
		return Config.getString("license.defaultEmail", "unknown@localhost");
	}

	public int getMaxFileSize()
	{
		return maxFileSize;
	}
}
