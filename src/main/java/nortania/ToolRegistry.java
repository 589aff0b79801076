package nortania;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The key bindings of the actions: a list of {@code {action, keyStroke}} entries under one key of
	{@code accelerators.yml}. A binding without key stroke removes the action's shortcut.
*/
public final class ToolRegistry
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final SettingsList list;
	private final Map<ActionId, ChangeLocation> bindings = new LinkedHashMap<>();

	// Constructor -----------------------------------------------------------------------------------------------------
	public ToolRegistry(@NotNull String name, @NotNull OptionsBackend store)
	{
		list = store.getList(name);
		list.forEach(entry ->
		{
			final String action = entry.get("action", (String)null);
			if (action != null)
				bindings.put(ActionId.of(action), ChangeLocation.load("keyStroke", entry));
		});
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Returns the key stroke bound to {@code action}, or {@code null}.
	*/
	public @Nullable ChangeLocation get(@NotNull ActionId action)
	{
		return bindings.get(action);
	}

	public boolean contains(@NotNull ActionId action)
	{
		return bindings.containsKey(action);
	}

	public @NotNull Map<ActionId, ChangeLocation> getAll()
	{
		return Collections.unmodifiableMap(bindings);
	}

	/**
		Binds {@code keyStroke} ({@code null} = no shortcut) to {@code action} and writes the bindings.
	*/
	public void put(@NotNull ActionId action, @Nullable ChangeLocation keyStroke)
	{
		bindings.put(action, keyStroke);
		save();
	}

	public void putAll(@NotNull Map<ActionId, ChangeLocation> keyStrokes)
	{
		bindings.putAll(keyStrokes);
		save();
	}

	/**
		Binds the shortcuts of the tools loaded on the first run (tool id to key stroke; {@code null} = no shortcut).
	*/
	@SuppressWarnings("unchecked")
	public void registerTools(@NotNull Map tools)
	{
		final Map<ActionId, ChangeLocation> keyStrokes = new LinkedHashMap<>();
		((Map<ActionId, ChangeLocation>)tools).forEach((action, keyStroke) ->
		{
			if (keyStroke != null)
				keyStrokes.put(action, keyStroke);
		});
		putAll(keyStrokes);
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private void save()
	{
		list.write(bindings.entrySet().stream().toList(), (binding, entry) ->
		{
			entry.put("action", binding.getKey().getValue());
			ChangeLocation.save("keyStroke", binding.getValue(), entry);
		});
	}
}
