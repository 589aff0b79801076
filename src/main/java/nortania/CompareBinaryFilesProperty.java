/*
 * Declares a boolean setting under compare.compareBinaryFiles, off by default and applied without
 * a restart.
 */
package nortania;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

@QPropDescB(
		key = "compare.compareBinaryFiles",
		def = false,
		needsRestart = false,
		desc = "Set this option to `true` to compare the details (length, SHA hash) shown for binary files line by line."
)
class CompareBinaryFilesProperty extends BooleanProperty
{
}
