/*
 * Holds the fixed English texts shown when an early access build has expired: a title, a message
 * and a download hint. getTitle, getMessage and getDetails return the same texts under other
 * names.
 */
package nortania;

public final class EarlyAccessMessages {

  public static String getExpiredText() {
    return "This early access version expired.";
  }

  public static String getDownloadHint() {
    return "Please download a new one or a release version from www.vendor.example/nortania/.";
  }

  public static String getExpiredTitle() {
    return "Early Access Version Expired";
  }

  public static String getTitle() {
    return getExpiredTitle();
  }

  public static String getMessage() {
    return getExpiredText();
  }

  public static String getDetails() {
    return getDownloadHint();
  }
}
