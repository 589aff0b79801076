/*
 * Declares a boolean option, on by default, that makes Ctrl+C or Cmd+C copy selected rows in all
 * tables.
 */
package nortania;

import com.miratra.q.core.prop.BooleanOption;
import com.miratra.q.core.prop.QPropDescB;

class CopySelectionWithCtrlCOption extends @QPropDescB(
  key = "table.copySelectionWithCtrlC",
  def = true,
  desc = "This option defines whether Ctrl+C or Cmd+C is used for copying selected rows for all table controls."
) BooleanOption {
}
