/*
 * Loads every image once, in static initializers, and hands out the shared instances through
 * static getters. Button icons are wrapped in QuadrantImage, status icons in ImagePainter, and
 * plain images are returned as loaded; all of them go through UiThread under the "/images/q/"
 * resource prefix. Loading runs during class initialization, so UiThread.getInstance() must
 * already be usable when this class is first touched. The two refresh animations hold 12 frames
 * each, and the frame getters pick a frame from the wall clock, so repeated calls cycle the
 * animation with no stored position.
 */
package nortania;

import org.eclipse.swt.graphics.Image;

public final class DialogFactory {
  /**
   * Button icons: each loads its image and wraps it in a QuadrantImage.
   */
  private static final SizedImage chooserIcon = newButtonIcon("editor-chooser");
  private static final SizedImage fileChooserIcon = newButtonIcon("editor-filechooser");
  private static final SizedImage menuChooserIcon = newButtonIcon("editor-menuchooser-16x16");
  private static final SizedImage optionsIcon = newButtonIcon("editor-options");
  private static final SizedImage smallCloseIcon = newButtonIcon("small-close");

  /**
   * Status icons: each loaded image is wrapped in an ImagePainter.
   */
  private static final SizedPainter errorIcon = newStatusIcon("error");
  private static final SizedPainter infoIcon = newStatusIcon("info");
  private static final SizedPainter questionIcon = newStatusIcon("question");
  private static final SizedPainter successIcon = newStatusIcon("success");
  private static final SizedPainter warningIcon = newStatusIcon("warning");

  /**
   * Plain images, returned exactly as UiThread loaded them.
   */
  private static final Image wizardMarkerUnselected = loadImage("wizard-steps-markers-unselected");
  private static final Image wizardMarkerSelected = loadImage("wizard-steps-markers-selected");
  private static final Image errorSmallImage = loadImage("error-small");
  private static final Image infoSmallImage = loadImage("info-small");
  private static final Image warningSmallImage = loadImage("warning-small");
  private static final Image toolbarSeparatorFixed = loadImage("toolbar-separator-fixed");
  private static final Image toolbarSeparatorStretching = loadImage("toolbar-separator-stretching");

  private static final SizedImage regexIcon = newButtonIcon("searchForm-regex");

  private static final SizedPainter refreshing13Empty = newStatusIcon("refreshing-13-empty");
  private static final SizedPainter refreshing16Empty = newStatusIcon("refreshing-16-empty");
  /**
   * Twelve frames per size; currentRefreshFrame takes its modulus from refreshing13Frames.length,
   * so both arrays must keep the same length.
   */
  private static final SizedPainter[] refreshing13Frames = new SizedPainter[12];
  private static final SizedPainter[] refreshing16Frames = new SizedPainter[12];

  static {
    // Fills slot i with image "refreshing-13-i" and "refreshing-16-i", so slot 0 holds
    // "refreshing-13-0" and slot 11 holds "refreshing-13-11"; the arrays are declared above this
    // block, so they already exist when it runs.
    for (int i = 0; i < 12; i++) {
      refreshing13Frames[i] = newStatusIcon("refreshing-13-" + i);
      refreshing16Frames[i] = newStatusIcon("refreshing-16-" + i);
    }
  }

  public static SizedImage getChooserIcon() {
    return chooserIcon;
  }

  public static SizedImage getFileChooserIcon() {
    return fileChooserIcon;
  }

  public static SizedImage getMenuChooserIcon() {
    return menuChooserIcon;
  }

  public static SizedImage getSmallCloseIcon() {
    return smallCloseIcon;
  }

  public static SizedPainter getErrorIcon() {
    return errorIcon;
  }

  public static SizedPainter getInfoIcon() {
    return infoIcon;
  }

  public static SizedPainter getQuestionIcon() {
    return questionIcon;
  }

  public static SizedPainter getSuccessIcon() {
    return successIcon;
  }

  public static SizedPainter getWarningIcon() {
    return warningIcon;
  }

  public static Image getWizardMarkerUnselected() {
    return wizardMarkerUnselected;
  }

  public static Image getWizardMarkerSelected() {
    return wizardMarkerSelected;
  }

  public static Image getErrorSmallImage() {
    return errorSmallImage;
  }

  public static Image getInfoSmallImage() {
    return infoSmallImage;
  }

  public static Image getWarningSmallImage() {
    return warningSmallImage;
  }

  public static SizedPainter getRefreshing13Empty() {
    return refreshing13Empty;
  }

  /**
   * Calls made within the same 50 ms window return the same frame, and the whole sequence repeats
   * every 600 ms.
   */
  public static SizedPainter getRefreshing13Frame() {
    return refreshing13Frames[currentRefreshFrame()];
  }

  public static SizedPainter getRefreshing16Frame() {
    return refreshing16Frames[currentRefreshFrame()];
  }

  public static SizedImage getRegexIcon() {
    return regexIcon;
  }

  private static SizedImage newButtonIcon(String name) {
    Image img = loadImage(name);
    return new QuadrantImage(img);
  }

  private static SizedPainter newStatusIcon(String name) {
    return new ImagePainter(loadImage(name));
  }

  /**
   * The name is appended with no extension, so "info" becomes "/images/q/info".
   */
  private static Image loadImage(String name) {
    return UiThread.getInstance().getImage("/images/q/" + name);
  }

  /** Index of the current refresh animation frame, advancing every 50 ms */
  private static int currentRefreshFrame() {
    // Division binds tighter than the mask, so the tick count is masked to 31 bits before the cast
    // and cannot turn negative. Example: at 1,000,060 ms the tick is 20001, and 20001 % 12 = 9.
    return (int) (System.currentTimeMillis() / 50 & 0x7fffffff) % refreshing13Frames.length;
  }
}
