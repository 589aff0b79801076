/*
 * Boolean setting, off by default, read in ToolbarItemAdapter.handleClick: while it is on, a short
 * click in the drop-down area no longer opens the popup directly.
 */
package nortania;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class LongClickPopupOnlyProp extends @QPropDescB(key = "toolbar.longClickPopupOnly", def = false, needsRestart = false, desc = "Clicking on a toolbar button with additional drop-down menu only should show the drop-down menu when clicking and holding the mouse button for a moment. A short click on any part of the button will invoke the button's default action.") BooleanProperty {
}
