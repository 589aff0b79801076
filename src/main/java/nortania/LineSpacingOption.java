/*
 * Declares an experimental integer setting, default 0, that adds line spacing to styled text
 * controls created afterwards, with no restart needed.
 */
package nortania;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class LineSpacingOption extends @QPropDescI(
    key = "styledText.lineSpacing",
    def = 0,
    experimental = true,
    needsRestart = false,
    desc = "This option lets you increase the line spacing for all used styled text controls. Only applies for newly created controls."
) IntProperty {

}
