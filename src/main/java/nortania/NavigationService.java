package nortania;

import org.jetbrains.annotations.NotNull;

/**	The navigation service of an {@link Application}.	*/
public final class NavigationService
{
	private final Application application;

	public NavigationService(@NotNull Application application)
	{
		this.application = application;
	}

	@NotNull
	public Application getApplication()
	{
		return application;
	}
}
