/*
 * Declares the boolean property, true by default and applied without restart, that
 * StyledTextPainter checks before drawing line-ending symbols.
 */
package nortania;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

@QPropDescB(
    key = "styledtext.drawEof",
    def = true,
    needsRestart = false,
    desc = "Set to `false` to disable any drawing of line-ending symbols."
)
class DrawEofProp extends BooleanProperty {
}
