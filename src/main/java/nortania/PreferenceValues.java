package nortania;

import org.jetbrains.annotations.NotNull;

/**	The stored preference values and their format version.	*/
public interface PreferenceValues
{
	@NotNull
	SettingsStore getStore();

	int getFormatVersion();
}
