/*
 * Supplies the fixed purchase page address, the URL builder held by the license store, and a
 * purchase handler for given license data. The handler gets the license's own purchase parameters,
 * passed through Defaults2.orDefault with the LicenseOptions defaults as fallback.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class PurchaseInfo implements PurchaseSource {

  private final LicenseStore license;

  public PurchaseInfo(@NotNull LicenseStore license) {
    this.license = license;
  }

  @Override
  public String getPurchaseUrl() {
    return "https://www.vendor.example/nortania/purchase";
  }

  @Override
  public PurchaseUrlBuilder getPurchaseBuilder() {
    return license.getPurchaseUrlBuilder();
  }

  @Override
  public PurchaseHandler createPurchaseHandler(LicenseData licenseData) {
    return PurchaseHandler.create(licenseData, (String) Defaults2.orDefault(licenseData.getPurchaseParameters(),
        LicenseOptions.getDefaultPurchaseParameters()), null, null);
  }
}
