package nortania;

import org.jetbrains.annotations.NotNull;

/**	The history service, on the preference store.	*/
public final class HistoryService
{
	private final SettingsStore store;

	public HistoryService(@NotNull SettingsStore store)
	{
		this.store = store;
	}

	@NotNull
	public SettingsStore getStore()
	{
		return store;
	}
}
