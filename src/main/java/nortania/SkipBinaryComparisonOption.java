/*
 * Boolean option, off by default and applied without a restart; FileComparison2 reads it to leave
 * out the length and hash of binary files.
 */
package nortania;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

@QPropDescB(
		key = "compare.skipBinaryComparison",
		alternates = {"compare.skip-binary-comparison"},
		def = false,
		needsRestart = false,
		desc = "To disable the comparison of binary files set this option to `true`. This may be useful if you usually have large binary files in your repository. When read, these files may slow down certain views, e.g. the *Changes* view."
)
class SkipBinaryComparisonOption extends BooleanProperty
{
}
