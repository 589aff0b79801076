/*
 * Integer setting for the hold time in milliseconds before a button's popup appears, limited to
 * 100 through 10000 and defaulting to 500.
 */
package nortania;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class PopupLongClickTimeoutProp extends @QPropDescI(key = "toolbar.popupLongClickTimeout", min = 100, max = 10000, def = 500, needsRestart = false, desc = "This is the time in ms necessary after having clicked the toolbar button until the popup shows up.") IntProperty {
}
