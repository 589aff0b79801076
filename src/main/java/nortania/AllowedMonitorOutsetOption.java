/*
 * Declares an integer setting, default 16 pixels and applied without restart, for how far a window
 * may extend past a monitor before it is shifted.
 */
package nortania;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class AllowedMonitorOutsetOption extends @QPropDescI(
    key = "ui.window.allowedMonitorOutset",
    def = 16,
    needsRestart = false,
    desc = "This value configures how many pixels a window might be placed outside the monitor bounds until it will be shifted."
) IntProperty {
}
