package nortania;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Builds the links to the purchase pages: an update of the registered licence if there is one, else a new purchase.
*/
public abstract class PurchaseUrlBuilder
{
	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	The key of the registered licence, or null.	*/
	@Nullable
	protected abstract String getLicenseKey();

	protected abstract String buildUpdateUrl(String licenseKeyParam, String params);

	protected abstract String buildPurchaseUrl(String params);

	/**	The link for the given query parameters ("a=1&amp;b=2").	*/
	@NotNull
	public String buildUrl(@NotNull String params)
	{
		final String key = getLicenseKey();
		return key != null ? buildUpdateUrl(URLEncoder.encode(key, StandardCharsets.UTF_8), params) : buildPurchaseUrl(params);
	}
}
