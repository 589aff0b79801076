/*
 * Reads and writes one boolean under a fixed key of an OptionsBackend node, with a default given
 * at construction. get and set are short aliases of getValue and setValue.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
	A boolean stored under one key of a settings node.
*/
public final class BooleanSetting
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final String key;
	private final boolean defaultValue;
	private final OptionsBackend node;

	// Constructor -----------------------------------------------------------------------------------------------------
	public BooleanSetting(@NotNull String key, boolean defaultValue, @NotNull OptionsBackend node)
	{
		this.key = key;
		this.defaultValue = defaultValue;
		this.node = node;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public boolean getValue()
	{
		// The default is not stored; it is handed to node.get on every read.
		return node.get(key, defaultValue);
	}

	public boolean get()
	{
		return getValue();
	}

	public void setValue(boolean value)
	{
		// The value is written even when it equals the default; nothing here removes the key.
		node.putBoolean(key, value);
	}

	public void set(boolean value)
	{
		setValue(value);
	}

	public boolean getDefaultValue()
	{
		return defaultValue;
	}
}
