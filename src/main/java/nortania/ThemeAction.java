/*
 * Performing the action calls the supplier each time, treats its result as options, wraps them in
 * a ColorScheme2 and loads that into the page; the given name becomes the action's text.
 */
package nortania;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/** Loads a predefined colour scheme into the panel-colours page. */
final class ThemeAction extends AbstractAction
{
	private final ColorSettingsPage2 page;
	private final Supplier<?> scheme;

	ThemeAction(@NotNull ColorSettingsPage2 page, @NotNull String name, @NotNull Supplier<?> scheme)
	{
		this.page = page;
		this.scheme = scheme;
		setText(name);
	}

	@Override
	protected void perform()
	{
		page.loadColors(new ColorScheme2((OptionsBackend) scheme.get()));
	}
}
