/*
 * String setting for the drop-down indicator symbol, which Toolbar reads by passing its
 * platform-chosen symbol to get.
 */
package nortania;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class PopupSymbolProp extends @QPropDescS(key = "toolbar.popupSymbol", def = "?", desc = "The symbol displayed as an indicator for the additional drop-down menu.", suggestions = "\u2304,\u25bc,\u25bd,\u25be,\u25bf,\u2026,\u02c5") StringProperty {
}
