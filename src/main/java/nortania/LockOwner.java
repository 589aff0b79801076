package nortania;

import org.jetbrains.annotations.NotNull;

/**	Who holds the application lock: a machine or process id, handed to the updater check.	*/
public record LockOwner(@NotNull String ownerId)
{
	@NotNull
	public String getOwnerId()
	{
		return ownerId;
	}
}
