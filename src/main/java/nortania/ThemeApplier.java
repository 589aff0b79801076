/*
 * Lets a component apply theme colors that it resolves through a ColorLookup.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface ThemeApplier {
  void applyTheme(@NotNull ColorLookup colorLookup);
}
