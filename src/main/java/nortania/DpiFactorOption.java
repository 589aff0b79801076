/*
 * Declares an integer setting limited to 1 or 2, default 1, that replaces the automatically chosen
 * DPI scaling factor with 100% or 200%.
 */
package nortania;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class DpiFactorOption extends @QPropDescI(
    key = "ui.dpiFactor",
    min = 1,
    max = 2,
    def = 1,
    desc = "By default NortaNia tries to use the right scaling factor depending on the DPI setting of the operating system. " +
        "On some systems (e.g. Linux), though, this does not work or needs tweaking. " +
        "With this option you can set the dpiFactor to either `1` (= 100%) or `2` (200%)."
) IntProperty {
}
