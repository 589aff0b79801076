/*
 * Answers the view model's font and dark-mode queries by reading the given settings on every call,
 * without keeping a copy.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The view model read from the global text settings.
*/
public final class DefaultViewModel implements ViewModel
{
	private final FileSystemAccess settings;

	public DefaultViewModel(@NotNull FileSystemAccess settings)
	{
		this.settings = settings;
	}

	/**
	 * A null font from the settings is passed straight through.
	 */
	@Nullable
	@Override
	public String getFont()
	{
		return settings.getFont();
	}

	@Override
	public boolean isDarkMode()
	{
		return settings.isDarkMode();
	}
}
