/*
 * Declares a boolean option, off by default, that lets light-theme macOS use alternating table row
 * colors.
 */
package nortania;

import com.miratra.q.core.prop.BooleanOption;
import com.miratra.q.core.prop.QPropDescB;

class AlternatingRowColorsOption extends @QPropDescB(
  key = "table.allowAlternatingRowColorsOnMacOS",
  def = false,
  desc = "Set this option to `true` to allow alternating row colors on MacOS with a light system theme."
) BooleanOption {
}
