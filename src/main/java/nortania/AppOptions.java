package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Options kept only while the application runs, for settings objects created without a settings file.
*/
public final class AppOptions
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static final SettingsNode BACKEND = OptionsBackend.createDetached();

	// Constructor -----------------------------------------------------------------------------------------------------
	private AppOptions()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public static @NotNull OptionsBackend getBackend()
	{
		return BACKEND;
	}
}
