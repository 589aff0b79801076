/*
 * Keeps confirmation flags as booleans in a settings node, passing reads and writes straight to
 * the node. clear removes every key of that node.
 */
package nortania;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
	An {@link OptionStore} kept in a settings node.
*/
public final class OptionStoreAdapter implements OptionStore
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final OptionsBackend node;

	// Constructor -----------------------------------------------------------------------------------------------------
	public OptionStoreAdapter(@NotNull OptionsBackend node)
	{
		this.node = node;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	public boolean getBoolean(@NotNull String key, boolean defaultValue)
	{
		return node.getBoolean(key, defaultValue);
	}

	@Override
	public void setBoolean(@NotNull String key, boolean value)
	{
		node.setBoolean(key, value);
	}

	/**
		Forgets every flag, so that all confirmations show again.
	*/
	public void clear()
	{
		// The removal of all keys happens inside one node.execute call.
		node.execute(() ->
		{
			// The keys are copied first because removing entries while iterating the live key set
			// would break the iteration.
			for (final String key : new ArrayList<>(node.values.keySet()))
				node.remove(key);
			// The callback must return a value, and nothing is needed from it.
			return null;
		});
	}
}
