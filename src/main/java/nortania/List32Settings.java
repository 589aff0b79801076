package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Values the licence code keeps in {@code preferences.yml} ({@code list32}).
*/
public final class List32Settings
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final OptionsBackend node;

	// Constructor -----------------------------------------------------------------------------------------------------
	public List32Settings(@NotNull OptionsBackend node)
	{
		this.node = node;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public @Nullable String get(@NotNull String key)
	{
		return node.get(key, (String)null);
	}

	/**
		Stores {@code value} under {@code key}; {@code null} removes it.
	*/
	public void put(@NotNull String key, @Nullable String value)
	{
		node.put(key, value);
	}
}
