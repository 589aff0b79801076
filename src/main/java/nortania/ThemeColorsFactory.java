/*
 * Builds a ThemeProperties map of keyed colors from the display's system colors, giving UI
 * elements derived backgrounds, foregrounds and highlights. Most entries mix or blend two system
 * colors by a fraction. The operating system and the alternating-row option decide which keys are
 * set and how. create simply forwards to createTheme, and each call builds a fresh map.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public class ThemeColorsFactory {

  /**
   * Read once when the class loads, so this field keeps that value for the rest of the run.
   */
  private static final boolean alternatingRowColorsEnabled = new AlternatingRowColorsOption().getValue();

  @NotNull
  public static ThemeProperties create(@NotNull Display display) {
    return createTheme(display);
  }

  @NotNull
  public static ThemeProperties createTheme(@NotNull Display display) {
    final Color background = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
    final Color foreground = display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
    final Color widgetBackground = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
    final Color selectionBackground = display.getSystemColor(SWT.COLOR_LIST_SELECTION);
    final Color failureColor = display.getSystemColor(SWT.COLOR_RED);
    final Color successColor = display.getSystemColor(SWT.COLOR_GREEN);
    final Color infoColor = display.getSystemColor(SWT.COLOR_YELLOW);

    final ThemeProperties p = new ThemeProperties();

    // These three highlight variants store the plain value "highlight" rather than a color.
    p.put("label.background#highlight", "highlight");
    p.put("checkbox.background#highlight", "highlight");
    p.put("radiobutton.background#highlight", "highlight");

    p.putColor("selection", selectionBackground);

    // Only off macOS do dangerous buttons get a foreground mixed from the list foreground and
    // system red, with a .7 factor.
    if (!OsInfo.isMacOs()) {
      p.putRgb("button.foreground#dangerous", UiThread.mix(foreground, failureColor, .7));
    }

    // Popup backgrounds tint the list background: red and green use a .2 factor, while info's
    // yellow uses .1.
    p.putRgb("shell.background#popup.failure", UiThread.mix(background, failureColor, .2));
    p.putRgb("shell.background#popup.success", UiThread.mix(background, successColor, .2));
    p.putRgb("shell.background#popup.info", UiThread.mix(background, infoColor, .1));

    // Tooltip shells get a tinted background only on Windows.
    if (OsInfo.isWindows()) {
      p.putRgb("shell.background#tooltip", UiThread.mix(background, foreground, .1));
    }

    p.putColor("composite.background#banner", ColorUtil.blend(widgetBackground,
        ColorUtil.WHITE, .25));

    // Instructions and list composites share the list background.
    Color wizardBackgroundColor = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
    p.putColor("composite.background#instructions", wizardBackgroundColor);
    p.putColor("composite.background#list", wizardBackgroundColor);
    p.putColor("composite.foreground#disabled", display.getSystemColor(SWT.COLOR_DARK_GRAY));
    p.putColor("composite.foreground#wizard.step.disabled",
        display.getSystemColor(SWT.COLOR_DARK_GRAY));

    // Computed once and shared by the composite and table filter keys, so both kinds of widget get
    // the same hidden and warning tints.
    final RGB RGB_HIDDEN = UiThread.mix(background, infoColor, .1);
    final RGB RGB_NOT_FOUND = UiThread.mix(background, failureColor, .1);

    p.putRgb("composite.background#filter.searchHidden", RGB_HIDDEN);
    p.putRgb("composite.background#filter.warning", RGB_NOT_FOUND);

    // table.background is pinned to the list background only off macOS with alternating rows
    // disabled; otherwise the key stays unset.
    if (!OsInfo.isMacOs() && !alternatingRowColorsEnabled) {
      p.putColor("table.background", display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    }

    p.putRgb("table.background#filter.searchHidden", RGB_HIDDEN);
    p.putRgb("table.background#filter.warning", RGB_NOT_FOUND);

    // One gray is shared by tables and trees, blending the widget and list backgrounds with a .33
    // factor.
    final Color disabledSelectionBackground = ColorUtil.blend(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND),
        display.getSystemColor(SWT.COLOR_LIST_BACKGROUND), .33);
    p.putColor("table.background#gray", disabledSelectionBackground);
    p.putColor("tree.background#gray", disabledSelectionBackground);

    p.putColor("tabFolder.background", background);
    p.putColor("tabFolder.foreground", display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
    p.putColor("tabFolder.border", display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
    p.putColor("tabFolder.hover", ColorUtil.blend(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND),
        selectionBackground, .15));

    p.putColor("tabbedBar.border", display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
    p.putColor("tabbedBar.hover", ColorUtil.blend(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND),
        selectionBackground, .15));

    // This uses the local mixRgb rather than UiThread.mix. For example, a white background
    // (255,255,255) with factor .2 gives (255,204,204).
    p.putRgb("text.background#speedSearch.notFound", mixRgb(background.getRGB(), new RGB(255, 0, 0), .2));

    // macOS derives these colors by blending and adjusting system colors, while other systems
    // mostly use the light shadow and selection colors as they are.
    if (OsInfo.isMacOs()) {
      p.putColor("categories.background", ColorUtil.blend(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND),
          display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND), .03));

      p.putColor("menuCombo.background", ColorUtil.blend(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND),
          display.getSystemColor(SWT.COLOR_LIST_BACKGROUND), .75));

      RGB activeTabTextColor = UiThread.adjust(selectionBackground, 2, .9);
      p.putRgb("dockTabFolder.selection.foreground#selected", activeTabTextColor);

      RGB toolBarHoverColor = UiThread.mix(background, selectionBackground, .8);
      p.putRgb("toolBar.hover", toolBarHoverColor);

      // Reuses the active tab text color so the two stay in step.
      p.putRgb("toolBar.background.selected.highlight", activeTabTextColor);

      p.putColor("tabbedBar.topBackground", ColorUtil.blend(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND),
          display.getSystemColor(SWT.COLOR_LIST_BACKGROUND), .75));
    } else {
      p.putColor("categories.background", display.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
      p.putColor("menuCombo.background", display.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
      p.putColor("dockTabFolder.selection.foreground#selected", selectionBackground);

      RGB toolBarHoverColor = UiThread.mix(background, selectionBackground, .35);
      p.putRgb("toolBar.hover", toolBarHoverColor);

      p.putColor("toolBar.background.selected.highlight", selectionBackground);
    }

    // Linux and the final branch set both background keys and both foreground keys; macOS sets
    // both background keys but only the foregroundKey(true) foreground entry.
    if (OsInfo.isLinux()) {
      p.put(DisplayUtil.backgroundKey(true), DisplayUtil.backgroundValue(display, true));
      p.put(DisplayUtil.backgroundKey(false), DisplayUtil.backgroundValue(display, false));
      p.putColor(DisplayUtil.foregroundKey(true), display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
      p.putColor(DisplayUtil.foregroundKey(false), display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
    } else if (OsInfo.isMacOs()) {
      p.put(DisplayUtil.backgroundKey(true), DisplayUtil.backgroundValue(display, true));
      p.put(DisplayUtil.backgroundKey(false), DisplayUtil.backgroundValue(display, false));
      p.putColor(DisplayUtil.foregroundKey(true), display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
    } else {
      p.put(DisplayUtil.backgroundKey(true), DisplayUtil.backgroundValue(display, true));
      p.put(DisplayUtil.backgroundKey(false), DisplayUtil.backgroundValue(display, false));
      p.putColor(DisplayUtil.foregroundKey(true), display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
      p.putColor(DisplayUtil.foregroundKey(false), display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
    }

    p.putColor("tree.foreground", display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));

    return p;
  }

  /**
   * Weighted average per channel: factor 0 returns the first color, and factor 1 returns the
   * second.
   */
  private static RGB mixRgb(RGB firstColor, RGB secondColor, double factor) {
    return new RGB(
        mixChannel(firstColor.red, secondColor.red, factor),
        mixChannel(firstColor.green, secondColor.green, factor),
        mixChannel(firstColor.blue, secondColor.blue, factor)
    );
  }

  private static int mixChannel(int firstChannel, int secondChannel, double factor) {
    // The result is rounded and then clamped to 0..255, so factors outside 0..1 still yield a
    // valid channel; for example, 200 and 100 at .25 give 175.
    final int mixed = (int)Math.round(firstChannel * (1 - factor) + secondChannel * factor);
    return Math.clamp(mixed, 0, 255);
  }
}
