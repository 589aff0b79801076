/*
 * Declares a boolean setting, default false, that controls how colored text in tree and table
 * items is drawn when the item is selected.
 */
package nortania;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class IgnoreColorsIfSelectedOption extends @QPropDescB(
    key = "ui.ignoreColorsIfSelected",
    def = false,
    desc = "Determines whether items with colored text in tree and table controls should show the foreground color when selected. Default is platform-specific."
) BooleanProperty {
}
