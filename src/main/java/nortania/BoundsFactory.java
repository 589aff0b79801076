package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Creates the {@link BoundsSettings} kept under a key of a settings node.
*/
public final class BoundsFactory
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private BoundsFactory()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public static @NotNull BoundsSettings create(@NotNull String key, @NotNull OptionsBackend store)
	{
		return new BoundsSettings(store.getNode(key));
	}
}
