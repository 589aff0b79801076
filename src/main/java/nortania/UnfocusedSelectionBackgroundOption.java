/*
 * Declares a percentage of up to 100, default 15, that weights background against foreground color
 * for the unfocused default selection background.
 */
package nortania;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class UnfocusedSelectionBackgroundOption extends @QPropDescI(
    key = "selection.backgroundColor.unfocused",
    max = 100,
    def = 15,
    desc = "This percentage defines the weight of the background color (0) and the foreground color (100) used for the default theme background selection color if unfocused."
) IntProperty {
}
