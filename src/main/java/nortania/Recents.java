/*
 * Puts a theme color for other recent paths and holds a shared color key named info.
 */
package nortania;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public class Recents {
  public static void initRecentPaths(@NotNull ThemeProperties properties, @NotNull Display display) {
    properties.putColor("recentPath.other", ColorUtil.get(128));
  }

  public static final ColorKey infoLog = new ColorKey("info");
}
