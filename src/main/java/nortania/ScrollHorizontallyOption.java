/*
 * Declares the integer option "changes.scrollHorizontally" (default 2, at most 2, with an older
 * alternate key), which DiffTextView.scrollToLine reads to decide whether and where to scroll
 * horizontally.
 */
package nortania;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class ScrollHorizontallyOption extends @QPropDescI(key = "changes.scrollHorizontally", def = 2, max = 2, needsRestart = false, alternates = {
		"changesView.scrollHorizontally" }, desc =
		""
				+ ("This option configures whether to scroll horizontally when going to next/previous change: "
						+ "0=don't scroll horizontally, 1=scroll to begin of line, 2=scroll to change in line.")) IntProperty {
}
