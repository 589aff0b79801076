/*
 * Supplies the pattern column text of the editors table from each ExternalCommand's pattern, which
 * may be null.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PatternColumnProvider extends AbstractColumnProvider {

  PatternColumnProvider(EditorsSettingsPage page, String name) {
    super(name);
  }

  @Nullable
  public String getPatternText(final @NotNull ExternalCommand command) {
    return command.getPattern();
  }

  @Override
  @Nullable
  public String getText(final @NotNull Object element) {
    // Elements are cast to ExternalCommand, as in the command column.
    return getPatternText((ExternalCommand) element);
  }

}
