/*
 * Supplies version and expiry facts for an early access build through one shared instance. The
 * constructor parses a fixed expiry date and reads the build number, build date and version name
 * from the bundled build properties. It also derives an early-access cutoff 90 days after the
 * build date. The getters return these stored values or fixed text. isLicensedFor compares the
 * current time with the earlier of two deadlines computed from those dates and the license notice.
 */
package nortania;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EarlyAccessBuild implements VersionInfo {

  /**
   * Created eagerly when the class initializes, so the build properties are read once and any
   * parse failure surfaces at that point.
   */
  private static final EarlyAccessBuild INSTANCE = new EarlyAccessBuild();

  public static EarlyAccessBuild getInstance() {
    return INSTANCE;
  }

  private final int buildNumber;
  private final Date buildDate;
  private final String versionName;
  private final Date earlyAccessExpiry;
  private final Date expiryDate;

  private EarlyAccessBuild() {
    try {
      // With Locale.US and no time zone set, the literal is parsed as midnight in the JVM's
      // default time zone.
      SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
      expiryDate = dateFormat2.parse("2024-12-31");
    } catch (ParseException e) {
      throw new IllegalOptionException(e);
    }
    BuildInfo propertySet = BuildInfoLoader.load("/nortania/build");
    buildNumber = propertySet.getBuildNumber();

    buildDate = propertySet.getBuildDate();
    versionName = propertySet.getVersionName();
    // isEarlyAccess always returns true here, so the cutoff is always set; a build date of t ms
    // gives t + 7,776,000,000 ms. This line must follow the buildDate assignment, which it reads.
    earlyAccessExpiry = isEarlyAccess() ? new Date(buildDate.getTime() + TimeUnit.DAYS.toMillis(90L)) : null;
  }

  @NotNull
  @Override
  public String getVersion() {
    // A configured displayedVersion wins, and the version name from the build properties is the
    // fallback.
    return Config.getString("displayedVersion", versionName);
  }

  @NotNull
  @Override
  public String getReleaseId() {
    return "vendor.nortania.release-" + this.getVersionNumber();
  }

  @Override
  public Date getReleaseDate() {
    return buildDate;
  }

  @Override
  public int getBuildNumber() {
    return buildNumber;
  }

  @Nullable
  @Override
  public String getUpdateUrl() {
    return null;
  }

  @Override
  public String getDownloadUrl() {
    return "";
  }

  @NotNull
  @Override
  public String getVersionNumber() {
    return "4.7";
  }

  @Override
  public boolean isEarlyAccess() {
    return true;
  }

  @NotNull
  @Override
  public Date getExpiryDate() {
    return expiryDate;
  }

  @NotNull
  @Override
  public String getVersionName() {
    return versionName;
  }

  @Override
  public boolean isBuildOutdated() {
    // True once the build date lies more than 365 days in the past.
    return DateUtils.isOlderThanDays(buildDate, 365);
  }

  @NotNull
  @Override
  public String getDownloadUrl2() {
    return "https://www.vendor.example/nortania/download/";
  }

  @Override
  public boolean isLicensedFor(@NotNull LicenseNotice2 licenseNotice) {
    // True when the current time is after the deadline that computeExpiry returns.
    return hasPassed(computeExpiry(licenseNotice));
  }

  public Date getEarlyAccessExpiry() {
    return earlyAccessExpiry;
  }

  public boolean isEarlyAccessExpired() {
    // With no cutoff there is nothing to expire.
    if (earlyAccessExpiry == null)
      return false;

    // The clock is read on each call, so the answer can change while the program runs.
    final Date currentTime = new Date();
    boolean expired = currentTime.after(earlyAccessExpiry);
    return expired;
  }

  public String getVersion2() {
    return getVersionNumber();
  }

  public String getFullVersion() {
    return versionName + "-" + buildNumber;
  }

  // The earlier of two years after the expiry date and the licensed period after the build date.
  private Date computeExpiry(@NotNull LicenseNotice2 pollCondition) {
    // Twice the grace days are taken as months of 30 days each, so 6 grace days give 12 months, or
    // 360 days after the build date.
    int months = 2 * pollCondition.getGracePeriodDays();
    // 63,072,000,000 ms is 730 days, that is, two 365-day years.
    long termMillis = expiryDate.getTime() + 63072000000L;
    // months * 30 is computed in int, and the product becomes long at the 86400000L factor.
    long maintenanceMillis = buildDate.getTime() + months * 30 * 86400000L;
    return new Date(Math.min(termMillis, maintenanceMillis));
  }

  private static boolean hasPassed(Date expiry) {
    return new Date().after(expiry);
  }
}
