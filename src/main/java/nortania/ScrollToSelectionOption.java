/*
 * Declares a boolean option, on by default and applied without a restart, that controls whether
 * tables scroll to the selection.
 */
package nortania;

import com.miratra.q.core.prop.BooleanOption;
import com.miratra.q.core.prop.QPropDescB;

class ScrollToSelectionOption extends @QPropDescB(
  key = "table.scrollToSelection",
  def = true,
  needsRestart = false,
  desc = "By default, the table scrolls to selection, e.g. after resorting. To disable that behavior, set this option to `false`."
) BooleanOption {
}
