/*
 * Declares a boolean chooser-button setting whose key, default and description are all carried by
 * the annotation.
 */
package nortania;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/**
 * Default false selects the image-button choice described below, and needsRestart false marks the
 * setting as not requiring a restart.
 */
@QPropDescB(key = "chooserButtons.useTextButton", def = false, needsRestart = false,
		desc = "This option defines whether chooser buttons " +
				"(e.g. for options or open file chooser) " +
				"will use a focusable button with text " +
				"(`true`) or an unfocusable image button (`false`)."
		)
class ChooserButtonsOption extends BooleanProperty
	{
	}
