package nortania;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A list of settings nodes under one key of a node. The list enters the file with its first entry.
*/
public final class SettingsList
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final OptionsBackend parent;
	private final String key;

	// Constructor -----------------------------------------------------------------------------------------------------
	SettingsList(@NotNull OptionsBackend parent, @NotNull String key)
	{
		this.parent = parent;
		this.key = key;
	}

	// Reading ---------------------------------------------------------------------------------------------------------
	/**
		Returns the nodes of the list, as a copy that may be changed while the list is changed.
	*/
	@SuppressWarnings("unchecked")
	public @NotNull List<SettingsNode> getItems()
	{
		final List<SettingsNode> items = new ArrayList<>();
		for (final Object entry : entries(false))
		{
			if (entry instanceof Map)
				items.add(new SettingsNode(parent.getLoader(), (Map<String, Object>)entry));
		}
		return items;
	}

	public void forEach(@NotNull Consumer<? super SettingsNode> consumer)
	{
		getItems().forEach(consumer);
	}

	public void forEachEntry(@NotNull Consumer<? super SettingsNode> consumer)
	{
		forEach(consumer);
	}

	/**
		Converts every node; {@code null} results are skipped.
	*/
	public <T> @NotNull List<T> getList(@NotNull Function<? super SettingsNode, ? extends T> converter)
	{
		final List<T> result = new ArrayList<>();
		for (final SettingsNode item : getItems())
		{
			final T value = converter.apply(item);
			if (value != null)
				result.add(value);
		}
		return result;
	}

	/**
		Converts every node with {@code converter}; {@code null} results are skipped.
	*/
	@SuppressWarnings("unchecked")
	public <T> @NotNull List<T> getList(@NotNull PartConverter converter)
	{
		return getList(node -> (T)converter.fromPart(node));
	}

	/**
		Returns the first node whose {@code attribute} equals {@code value}, or {@code null}.
	*/
	public @Nullable SettingsNode find(@NotNull String attribute, @Nullable String value)
	{
		for (final SettingsNode item : getItems())
		{
			if (Objects.equals(item.get(attribute, null), value))
				return item;
		}
		return null;
	}

	public boolean isEmpty()
	{
		return getItems().isEmpty();
	}

	/**
		Returns the node at {@code index}, adding empty nodes up to it when the list is shorter.
	*/
	public @NotNull SettingsNode getItem(int index)
	{
		while (getItems().size() <= index)
			addItem();
		return getItems().get(index);
	}

	// Writing ---------------------------------------------------------------------------------------------------------
	/**
		Appends an empty node and returns it.
	*/
	public @NotNull SettingsNode addItem()
	{
		final Map<String, Object> values = new LinkedHashMap<>();
		entries(true).add(values);
		parent.changed();
		return new SettingsNode(parent.getLoader(), values);
	}

	/**
		Adds a node filled by {@code writer} unless a node matches {@code exists}; returns whether it was added.
	*/
	public boolean addIfMissing(@NotNull Predicate<? super SettingsNode> exists, @NotNull Consumer<? super SettingsNode> writer)
	{
		for (final SettingsNode item : getItems())
		{
			if (exists.test(item))
				return false;
		}
		update(() ->
		{
			writer.accept(addItem());
			return null;
		});
		return true;
	}

	public void remove(@NotNull OptionsBackend item)
	{
		final List<Object> entries = entries(false);
		for (int i = 0; i < entries.size(); i++)
		{
			if (entries.get(i) == item.values)
			{
				entries.remove(i);
				parent.changed();
				return;
			}
		}
	}

	/**
		Replaces the list by one node per value, each filled by {@code writer}.
	*/
	public <T> void write(@NotNull List<? extends T> list, @NotNull BiConsumer<? super T, ? super SettingsNode> writer)
	{
		update(() ->
		{
			entries(true).clear();
			for (final T value : list)
				writer.accept(value, addItem());
			parent.changed();
			return null;
		});
	}

	public <T> void writeEntries(@NotNull List<? extends T> list, @NotNull BiConsumer<? super T, ? super SettingsNode> writer)
	{
		write(list, writer);
	}

	public <T> void setList(@NotNull List<? extends T> list, @NotNull BiConsumer<? super T, ? super SettingsNode> writer)
	{
		write(list, writer);
	}

	public void setList(@NotNull List<?> list, @NotNull PartConverter converter)
	{
		write(list, (value, node) -> converter.toPart(value, node));
	}

	/**
		Runs {@code action} as one batch of changes.
	*/
	public <T> T update(@NotNull Supplier<T> action)
	{
		return parent.execute(action);
	}

	// Implementation --------------------------------------------------------------------------------------------------
	@SuppressWarnings("unchecked")
	private List<Object> entries(boolean create)
	{
		final Object value = parent.values.get(key);
		if (value instanceof List)
			return (List<Object>)value;
		if (!create)
			return new ArrayList<>();
		final List<Object> list = new ArrayList<>();
		parent.values.put(key, list);
		return list;
	}
}
