/*
 * Declares the string property holding the symbol drawn for a lone carriage-return line ending,
 * with its default and suggested alternatives.
 */
package nortania;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

@QPropDescS(
    key = "styledtext.lineEnding.cr",
    suggestions = "\u2b70,\u23ce,\u240d,\u2b05",
    def = "\u2b70",
    desc = "The symbol used for drawing the old MacOS line-ending (\\\\r)."
)
class CrSymbolProp extends StringProperty {}
