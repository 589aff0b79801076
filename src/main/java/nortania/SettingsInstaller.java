/*
 * Copies a pane's font and tab size onto its StyledText.
 */
package nortania;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/**	Applies a pane's text settings to its widget.	*/
final class SettingsInstaller
{
	// Behaviour -------------------------------------------------------------------------------------------------------
	static void install(@NotNull StyledText view, @NotNull SettingsProxy settings)
	{
		if (settings.getFont() != null)
			view.setFont(settings.getFont());
		// Tab sizes of zero or below become 1. A null font leaves the widget's font unchanged.
		view.setTabs(Math.max(1, settings.getTabSize()));
	}
}
