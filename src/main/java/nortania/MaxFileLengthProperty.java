/*
 * Declares an integer setting for the largest file compared as text, default 20 × 1024 × 1024 =
 * 20,971,520 bytes, minimum 1024.
 */
package nortania;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class MaxFileLengthProperty extends @QPropDescI(
		key = "compare.maxFileLength",
		def = 20 * 1024 * 1024,
		min = 1024,
		needsRestart = false,
		desc = "The maximum length in bytes of a file that is compared as text. Larger files are shown with a note instead."
) IntProperty
{
}
