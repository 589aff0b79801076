package nortania;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A node of a settings file: scalar values, child nodes and lists of nodes, kept as the YAML map they are read from
	and written to. Every change is written by the file that owns the node (see {@link SettingsLoader}).
*/
public class OptionsBackend implements TransactionalStore
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	The file the node belongs to; {@code null} for a node kept only in memory.	*/
	private final @Nullable SettingsLoader loader;

	/**	The values of this node, as read from and written to YAML.	*/
	final Map<String, Object> values;

	// Constructor -----------------------------------------------------------------------------------------------------
	OptionsBackend(@Nullable SettingsLoader loader, @NotNull Map<String, Object> values)
	{
		this.loader = loader;
		this.values = values;
	}

	/**
		Creates an empty node kept only in memory.
	*/
	public static @NotNull SettingsNode createDetached()
	{
		return new SettingsNode(null, new LinkedHashMap<>());
	}

	// Children --------------------------------------------------------------------------------------------------------
	/**
		Returns the child node {@code key}, creating it if absent.
	*/
	@SuppressWarnings("unchecked")
	public @NotNull SettingsNode getNode(@NotNull String key)
	{
		final Object value = values.get(key);
		if (value instanceof Map)
			return new SettingsNode(loader, (Map<String, Object>)value);
		final Map<String, Object> child = new LinkedHashMap<>();
		values.put(key, child);
		changed();
		return new SettingsNode(loader, child);
	}

	public @NotNull SettingsNode getChild(@NotNull String key)
	{
		return getNode(key);
	}

	public @NotNull SettingsNode getSettings(@NotNull String key)
	{
		return getNode(key);
	}

	/**
		Returns the child node {@code key}, or {@code null} if there is none.
	*/
	@SuppressWarnings("unchecked")
	public @Nullable SettingsNode getSection(@NotNull String key)
	{
		return values.get(key) instanceof Map map ? new SettingsNode(loader, (Map<String, Object>)map) : null;
	}

	public @Nullable SettingsNode findSettings(@NotNull String key)
	{
		return getSection(key);
	}

	/**
		Renames the entry {@code oldKey} to {@code newKey}, unless {@code newKey} already exists.
	*/
	public void renameChild(@NotNull String oldKey, @NotNull String newKey)
	{
		if (!values.containsKey(oldKey) || values.containsKey(newKey))
			return;
		values.put(newKey, values.remove(oldKey));
		changed();
	}

	public boolean contains(@NotNull String key)
	{
		return values.containsKey(key);
	}

	public void remove(@NotNull String key)
	{
		if (values.remove(key) != null)
			changed();
	}

	/**
		Drops {@code key}, an entry written by an older version and no longer read.
	*/
	public void registerLegacy(@NotNull String key)
	{
		remove(key);
	}

	/**
		Replaces the content of this node by a copy of {@code node}'s content.
	*/
	public void setSettings(@NotNull OptionsBackend node)
	{
		final Map<String, Object> copy = deepCopy(node.values);
		values.clear();
		values.putAll(copy);
		changed();
	}

	// Lists -----------------------------------------------------------------------------------------------------------
	/**
		Returns the list {@code key}; it is created in the file when the first entry is added.
	*/
	public @NotNull SettingsList getList(@NotNull String key)
	{
		return new SettingsList(this, key);
	}

	public @NotNull SettingsList listOf(@NotNull String key)
	{
		return getList(key);
	}

	// Scalars ---------------------------------------------------------------------------------------------------------
	public @Nullable String get(@NotNull String key, @Nullable String defaultValue)
	{
		final Object value = values.get(key);
		return value == null || value instanceof Map || value instanceof Iterable ? defaultValue : String.valueOf(value);
	}

	public boolean get(@NotNull String key, boolean defaultValue)
	{
		final Object value = values.get(key);
		if (value instanceof Boolean b)
			return b;
		if (value instanceof String s && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")))
			return Boolean.parseBoolean(s);
		return defaultValue;
	}

	public int get(@NotNull String key, int defaultValue)
	{
		final Object value = values.get(key);
		if (value instanceof Number n)
			return n.intValue();
		if (value instanceof String s)
		{
			try
			{
				return Integer.parseInt(s.trim());
			}
			catch (NumberFormatException e)
			{
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public @Nullable String getString(@NotNull String key, @Nullable String defaultValue)
	{
		return get(key, defaultValue);
	}

	public boolean getBoolean(@NotNull String key, boolean defaultValue)
	{
		return get(key, defaultValue);
	}

	/**	Whether a boolean is stored under {@code key}, true or false: a question was answered (sendStacktraces2).	*/
	public boolean getBoolean(@NotNull String key)
	{
		return get(key, false) == get(key, true);
	}

	public int getInt(@NotNull String key, int defaultValue)
	{
		return get(key, defaultValue);
	}

	/**
		Stores {@code value} under {@code key}; {@code null} removes the entry.
	*/
	public void put(@NotNull String key, @Nullable String value)
	{
		setRaw(key, value);
	}

	public void putBoolean(@NotNull String key, boolean value)
	{
		setRaw(key, value);
	}

	public void putInt(@NotNull String key, int value)
	{
		setRaw(key, value);
	}

	public void setString(@NotNull String key, @Nullable String value)
	{
		put(key, value);
	}

	public void setAttribute(@NotNull String key, @Nullable String value)
	{
		put(key, value);
	}

	public void setBoolean(@NotNull String key, boolean value)
	{
		putBoolean(key, value);
	}

	public void setInt(@NotNull String key, int value)
	{
		putInt(key, value);
	}

	// Batches ---------------------------------------------------------------------------------------------------------
	@Override
	public <T> T execute(@NotNull Supplier<T> action)
	{
		return loader == null ? action.get() : loader.execute(action);
	}

	public <T> T runBatch(@NotNull Supplier<T> action)
	{
		return execute(action);
	}

	// Implementation --------------------------------------------------------------------------------------------------
	/**
		Stores a YAML value (a scalar or a list of strings); {@code null} removes the entry.
	*/
	final void setRaw(@NotNull String key, @Nullable Object value)
	{
		final Object old = value == null ? values.remove(key) : values.put(key, value);
		if (!java.util.Objects.equals(old, value))
			changed();
	}

	/**
		Tells the owning file that this node changed.
	*/
	final void changed()
	{
		if (loader != null)
			loader.changed();
	}

	final @Nullable Object getRaw(@NotNull String key)
	{
		return values.get(key);
	}

	final @Nullable SettingsLoader getLoader()
	{
		return loader;
	}

	/**
		Copies nested maps and lists so that two nodes never share them.
	*/
	@SuppressWarnings("unchecked")
	static <V> V deepCopy(V value)
	{
		if (value instanceof Map<?, ?> map)
		{
			final Map<String, Object> copy = new LinkedHashMap<>();
			map.forEach((k, v) -> copy.put(String.valueOf(k), deepCopy(v)));
			return (V)copy;
		}
		if (value instanceof java.util.List<?> list)
		{
			final java.util.List<Object> copy = new java.util.ArrayList<>();
			for (final Object v : list)
				copy.add(deepCopy(v));
			return (V)copy;
		}
		return value;
	}
}
