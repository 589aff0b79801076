package nortania;

/**
	Where licences are bought and renewed.
*/
public interface PurchaseSource
{
	String getPurchaseUrl();

	PurchaseUrlBuilder getPurchaseBuilder();

	PurchaseHandler createPurchaseHandler(LicenseData licenseData);
}
