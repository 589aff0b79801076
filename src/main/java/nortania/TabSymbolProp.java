/*
 * Declares the string property for the symbol that stands for a tab; StyledTextPainter copies its
 * value into a static field when the class loads.
 */
package nortania;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

@QPropDescS(
    key = "styledtext.whitespace.tab",
    def = "\u00bb",
    desc = "The symbol used for drawing the tab character."
)
class TabSymbolProp extends StringProperty {
}
