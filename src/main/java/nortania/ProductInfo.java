package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The names and addresses of the product, given once at start by {@link #initialize}.
*/
public final class ProductInfo
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static String productName = "NortaNia";
	private static String productId = "NortaNia";
	private static String supportAddress = "";
	private static String vendor = "";

	// Constructor -----------------------------------------------------------------------------------------------------
	private ProductInfo()
	{
	}

	// Initialisation --------------------------------------------------------------------------------------------------
	/**
		Sets the product details.

		@param	productName
				The name shown to the user, e.g. in window titles and messages.
		@param	productId
				The identifier used in technical places: the HTTP user agent, the licence server, install locations.
		@param	supportAddress
				The address users contact for help.
		@param	salesAddress
				The address for purchases (no part of the program asks for it yet).
		@param	vendor
				The maker of the product.
	*/
	public static void initialize(@NotNull String productName, @NotNull String productId, @NotNull String supportAddress,
			@NotNull String salesAddress, @NotNull String vendor)
	{
		ProductInfo.productName = productName;
		ProductInfo.productId = productId;
		ProductInfo.supportAddress = supportAddress;
		ProductInfo.vendor = vendor;
	}

	// Accessors -------------------------------------------------------------------------------------------------------
	@NotNull
	public static String getProductName()
	{
		return productName;
	}

	@NotNull
	public static String getProductId()
	{
		return productId;
	}

	/**	Same as {@link #getProductId()}.	*/
	@NotNull
	public static String getCode()
	{
		return getProductId();
	}

	/**	The address users contact for help (callers say "please contact" with it).	*/
	@NotNull
	public static String getProductVersion()
	{
		return supportAddress;
	}

	/**	The label of the installation location: the vendor the product is installed under.	*/
	@NotNull
	public static String getProductBuildLabel()
	{
		return vendor;
	}
}
