/*
 * Declares a boolean option, on by default, that chooses whether Home, End and Page keys change
 * table selection or only scroll.
 */
package nortania;

import com.miratra.q.core.prop.BooleanOption;
import com.miratra.q.core.prop.QPropDescB;

class MacOsNavigationKeysOption extends @QPropDescB(
  key = "table.macOs.modifyNavigationKeys",
  def = true,
  desc = "This option defines whether Home, End, Page Up/Down keys just scroll (`false`) or changes the selection (`true`) for all table controls."
) BooleanOption {
}
