package nortania;

import org.jetbrains.annotations.NotNull;

/**	How a synchronize makes the target match the source (stored per compare profile).	*/
public final class SynchronizeConfiguration
{
	private final OptionsBackend store;

	public SynchronizeConfiguration(@NotNull OptionsBackend store)
	{
		this.store = store;
	}

	/**	Whether files and folders only in the target are deleted.	*/
	public boolean isDeleteOrphans()
	{
		return store.getBoolean("deleteOrphans", true);
	}

	/**	Whether the user confirms the changes before they are made.	*/
	public boolean isConfirm()
	{
		return store.getBoolean("confirm", true);
	}

	public void setConfirm(boolean value)
	{
		store.setBoolean("confirm", value);
	}

	public boolean isPreserveTimes()
	{
		return store.getBoolean("preserveTimes", true);
	}
}
