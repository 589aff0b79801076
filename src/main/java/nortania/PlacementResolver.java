package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Looks up the stored placement (bounds) of a dialog by its key.
*/
@FunctionalInterface
public interface PlacementResolver
{
	@NotNull PlacementState resolve(@NotNull String key);

	/**	The placement of a dialog whose size depends on an option (e.g. a mode), kept apart per option.	*/
	default @NotNull PlacementState resolveWithOption(@NotNull String key, int option)
	{
		return resolve(key + "." + option);
	}
}
