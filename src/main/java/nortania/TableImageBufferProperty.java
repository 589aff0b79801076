package nortania;

import com.miratra.q.core.prop.BooleanPropertyDescriptor;
import com.miratra.q.core.prop.QPropDescB;

/**
	Whether virtual lists paint through an off-screen image. While unset, the caller's default applies (on Windows at
	100% zoom only).
*/
@QPropDescB(
    key = "table.imageBuffer",
    def = false,
    needsRestart = true,
    desc = "Set to `true` to paint lists through an off-screen image buffer, or to `false` to paint them directly."
)
class TableImageBufferProperty extends BooleanPropertyDescriptor {
}
