/*
 * Supplies fixed English UI strings for dialogs, list editing and proxy settings, plus helpers
 * that append an ellipsis or shorten a path for display. Some texts depend on Platform2.isMac():
 * on a Mac they use a single ellipsis character and "Go Back"/"Continue", elsewhere three periods
 * and "< Back"/"Next >". Every member is static, and its only state is the two ellipsis constants,
 * which are fixed when the class loads.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class Suffixes {
  /**
   * On a Mac this is the single character U+2026; elsewhere it is three periods.
   */
  public static final String ELLIPSIS = Platform2.isMac() ? "\u2026" : "...";
  private static final String SPACED_ELLIPSIS = Platform2.isMac() ? " \u2026" : " ...";

  public static String okText() {
    return "OK";
  }

  public static String cancelText() {
    return "Cancel";
  }

  public static String closeText() {
    return "Close";
  }

  public static String backText() {
    return Platform2.isMac() ? "Go Back" : "< Back";
  }

  public static String nextText() {
    return Platform2.isMac() ? "Continue" : "Next >";
  }

  public static String finishText() {
    return "Finish";
  }

  public static String inputValidationTitle() {
    return "Input Validation";
  }

  public static String selectDirectoryTitle() {
    return "Select Directory";
  }

  public static String openFileTitle() {
    return "Open File";
  }

  @NotNull
  public static String saveFileTitle() {
    return "Save File";
  }

  public static String selectFileTitle() {
    return "Select File";
  }

  public static String invalidFieldMessage(String field) {
    return "The text in field '" + field + "' is not valid.";
  }

  public static String addText() {
    return "Add";
  }

  public static String deleteText() {
    return "Delete";
  }

  public static String removeText() {
    return "Remove";
  }

  public static String moveUpText() {
    return "Move Up";
  }

  public static String moveDownText() {
    return "Move Down";
  }

  public static String editText() {
    return "Edit";
  }

  /**
   * Trims first, so "Open  " becomes "Open..." off a Mac; a null text throws NullPointerException
   * from trim.
   */
  public static String withEllipsis(String text) {
    return text.trim() + ELLIPSIS;
  }

  /**
   * Trims the same way but puts a space before the ellipsis, so "Save" becomes "Save ..." off a
   * Mac.
   */
  public static String withSpacedEllipsis(String text) {
    return text.trim() + SPACED_ELLIPSIS;
  }

  public static String configureProxyTitle() {
    return "Configure Proxy";
  }

  public static String noProxyText() {
    return "Don't use a proxy";
  }

  public static String autoDetectProxyText() {
    return "Auto-detect the system proxy";
  }

  public static String manualProxyText() {
    return "Use following proxy";
  }

  public static String hostLabel() {
    return "Host";
  }

  public static String portLabel() {
    return "Port";
  }

  public static String proxyAuthLabel() {
    return "Proxy requires authentication";
  }

  public static String usernameLabel() {
    return "Username";
  }

  public static String passwordLabel() {
    return "Password";
  }

  /** Uses the short form if it is not empty and the full form is longer than 20 characters. */
  public static String shortPath(Path path) {
    String fullPath = PathUtils.toDisplayString(path);
    String abbreviated = PathUtils.getShortName(path);
    // Example: a 35-character display path with the short name "notes.txt" returns "notes.txt",
    // while a 15-character path is returned whole even when a short name exists.
    return abbreviated.length() > 0 && fullPath.length() > 20 ? abbreviated : fullPath;
  }
}
