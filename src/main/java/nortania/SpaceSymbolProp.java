/*
 * Declares the string property for the symbol that stands for a space; StyledTextPainter copies
 * its value into a static field when the class loads.
 */
package nortania;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

@QPropDescS(
    key = "styledtext.whitespace.space",
    def = "\u00b7",
    desc = "The symbol used for drawing the space character."
)
class SpaceSymbolProp extends StringProperty {
}
