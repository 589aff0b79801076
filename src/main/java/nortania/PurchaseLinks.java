/*
 * Builds purchase and purchase-update addresses on the vendor site by appending the parameter
 * strings from the base builder to fixed URLs. The license key comes from the license store and
 * may be null.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PurchaseLinks extends PurchaseUrlBuilder {

  private final LicenseStore license;

  public PurchaseLinks(@NotNull LicenseStore license) {
    this.license = license;
  }

  @Nullable
  @Override
  protected String getLicenseKey() {
    return license.getLicenseKey();
  }

  @Override
  protected String buildUpdateUrl(String licenseKeyParam, String params) {
    // For example, a key parameter 'k' and params 'a=1' give ...purchase-update?licenseFile=k&a=1.
    return "https://www.vendor.example/nortania/purchase-update?licenseFile=" + licenseKeyParam + "&" + params;
  }

  @Override
  protected String buildPurchaseUrl(String params) {
    return "https://www.vendor.example/nortania/purchase?" + params;
  }
}
