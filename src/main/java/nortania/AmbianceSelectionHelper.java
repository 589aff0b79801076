/*
 * Reports whether an SWT item event shows a selected item in a control without focus, but only
 * under a theme whose name starts with "Ambiance".
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AmbianceSelectionHelper {
  @Nullable
  private static Boolean ambiance;

  public static boolean isAmbianceUnfocusedSelection(@NotNull final Event event) {
    UiThread.checkThread();
    // The theme name is read once, on the first call, and the result is cached in a static field
    // for later calls.
    if (ambiance == null) {
      ambiance = PathMatcher.getThemeName(UiThread.getDisplay()).startsWith("Ambiance");
    }
    if (!ambiance) {
      return false;
    }
    final var selected = (event.detail & SWT.SELECTED) != 0;
    final var focus = ((Control) event.widget).isFocusControl();
    return selected && !focus;
  }
}
