/*
 * Resolves colors by string key, optionally falling back to a default key or color; results may be
 * null.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.Nullable;

public interface ColorLookup {

  @Nullable
  Color getColor(String colorKey);

  @Nullable
  Color getColorOrDefault(String colorKey, @Nullable String defaultColorKey, @Nullable Color defaultColor);

}
