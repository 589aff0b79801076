package nortania;

import org.jetbrains.annotations.NotNull;

/**	The dialog service of an {@link Application}.	*/
public final class DialogService
{
	private final Application application;

	public DialogService(@NotNull Application application)
	{
		this.application = application;
	}

	@NotNull
	public Application getApplication()
	{
		return application;
	}
}
