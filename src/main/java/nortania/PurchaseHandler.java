package nortania;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Opens the purchase page for a licence, with its parameters.
*/
public final class PurchaseHandler
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final LicenseData data;
	private final String parameters;
	@Nullable
	private final String email;
	@Nullable
	private final String campaign;

	// Constructor -----------------------------------------------------------------------------------------------------
	private PurchaseHandler(@NotNull LicenseData data, @NotNull String parameters, @Nullable String email, @Nullable String campaign)
	{
		this.data = data;
		this.parameters = parameters;
		this.email = email;
		this.campaign = campaign;
	}

	@NotNull
	public static PurchaseHandler create(@NotNull LicenseData data, @NotNull String parameters, @Nullable String email, @Nullable String campaign)
	{
		return new PurchaseHandler(data, parameters, email, campaign);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	The query parameters: the licence's, then the e-mail (given or of the licence) and the campaign.	*/
	@NotNull
	public String getParameters()
	{
		final StringBuilder result = new StringBuilder(parameters);
		final String address = email != null ? email : data.getEmail();
		if (address != null)
			result.append("&email=").append(URLEncoder.encode(address, StandardCharsets.UTF_8));
		if (campaign != null)
			result.append("&campaign=").append(URLEncoder.encode(campaign, StandardCharsets.UTF_8));
		return result.toString();
	}

	/**	The purchase link built by the given builder.	*/
	@NotNull
	public String getUrl(@NotNull PurchaseUrlBuilder builder)
	{
		return builder.buildUrl(getParameters());
	}
}
