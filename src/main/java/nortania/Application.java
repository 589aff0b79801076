package nortania;

import org.jetbrains.annotations.NotNull;

/**	What the application services ({@link ServiceLocator}) need of the application.	*/
public interface Application
{
	@NotNull
	PreferenceValues getPreferences();
}
