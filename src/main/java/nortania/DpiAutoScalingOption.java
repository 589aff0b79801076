/*
 * Declares a boolean setting, off by default, that chooses whether SWT handles DPI scaling
 * automatically.
 */
package nortania;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class DpiAutoScalingOption extends @QPropDescB(
    key = "ui.dpiAutoScaling",
    def = false,
    desc = "This defines whether SWT should handle scaling automatically. Usually this is done on macOS and Linux."
) BooleanProperty {
}
