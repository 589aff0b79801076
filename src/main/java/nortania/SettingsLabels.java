/*
 * Fixed English labels for the text settings dialog, returned by static methods. The Localized
 * variants pass a base label through UiStrings.withEllipsis.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class SettingsLabels {

  public static String getFontSizeLabel() {
    return "Font Size";
  }

  public static String getSyntaxLanguageLabelLocalized() {
    // Builds on getSyntaxLanguageLabel, so changing that label changes this one too.
    return UiStrings.withEllipsis(getSyntaxLanguageLabel());
  }

  public static String getSettingsTitleLocalized() {
    return UiStrings.withEllipsis(getSettingsTitle());
  }

  public static String getRememberAsDefaultLabel() {
    return "Remember as Default";
  }

  public static String getShowWhitespacesLabel() {
    return "Show Whitespaces";
  }

  public static String getFontFamilyLabel() {
    return "Font Family";
  }

  public static String getShowLineNumbersLabel() {
    return "Show Line Numbers";
  }

  @NotNull
  public static String getSyntaxLanguageLabel() {
    return "Syntax Language";
  }

  public static String getSettingsTitle() {
    return "Settings";
  }

  public static String getFontSizeLowercaseLabel() {
    return "font size";
  }

  public static String getTabSizeLabel() {
    return "Tab Size";
  }

  public static String getPreviewLabel() {
    return "Preview";
  }
}
