/*
 * Builds the startup theme from ThemeColorsFactory's base colors, table defaults, fixed info and
 * highlight colors, and one border color derived from two display system colors and stored under
 * three keys. Recent-path settings are added last. startApplication calls it from a task queued on
 * the UI thread.
 */
package com.miratra.nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

import nortania.ColorUtil;
import nortania.Recents;
import nortania.TableView;
import nortania.ThemeColorsFactory;
import nortania.ThemeProperties;
import nortania.ThemeRegistry;

public class ThemeFactory {

  public static @NotNull ThemeProperties createTheme(@NotNull Display display) {
    ThemeRegistry.register(Recents.infoLog);
    final ThemeProperties theme = ThemeColorsFactory.create(display);
    TableView.applyDefaults(theme);
    theme.putColor("info", ColorUtil.INFO_BACKGROUND);
    theme.putColor(
        "highlight", ColorUtil.mix(ColorUtil.HIGHLIGHT_BASE, ColorUtil.HIGHLIGHT_BLEND, 0.9));

    // Blends the two system colors with factor 0.15; the one Color object is then reused for each
    // border key.
    final Color border =
        ColorUtil.mix(display.getSystemColor(22), display.getSystemColor(21), 0.15);
    theme.putColor("border", border);

    // The "instructions" and "wizard" borders use the same color as the global "border":
    theme.putColor("instructions.border", border);
    theme.putColor("wizard.border", border);
    // Recent paths are initialized after all colors above are already in the theme.
    Recents.initRecentPaths(theme, display);
    return theme;
  }
}
