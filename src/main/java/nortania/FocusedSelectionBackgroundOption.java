/*
 * Declares a percentage of up to 100, default 25, that weights the selection color against the
 * normal background to form the focused selection background.
 */
package nortania;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class FocusedSelectionBackgroundOption extends @QPropDescI(
    key = "selection.backgroundColor.focused",
    max = 100,
    def = 25,
    desc = "This percentage defines the weight of the normal background color (0) and the selection background color (100) to use for the default theme background selection color."
) IntProperty {
}
