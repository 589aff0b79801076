/*
 * Declares the string property holding the symbol drawn for a line-feed line ending, with its
 * default and suggested alternatives.
 */
package nortania;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

@QPropDescS(
    key = "styledtext.lineEnding.lf",
    suggestions = "\u21b2,\u2936,\u240a,\u2b07",
    def = "\u21b2",
    desc = "The symbol used for drawing the Unix line-ending (\\\\n)."
)
class LfSymbolProp extends StringProperty {}
