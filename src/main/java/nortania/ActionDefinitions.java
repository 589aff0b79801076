package nortania;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
	The menu definitions of action ids: their labels and accelerators.
*/
public final class ActionDefinitions
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final ActionMap labels;
	private final Map<ActionId, List<KeyBinding>> accelerators = new HashMap<>();

	// Constructor -----------------------------------------------------------------------------------------------------
	public ActionDefinitions(@NotNull ActionMap labels)
	{
		this.labels = labels;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public Definition define(@NotNull ActionId id, @NotNull String label)
	{
		labels.define(id, label);
		return new Definition(id);
	}

	/**	The accelerators of {@code id}, the first being the one shown in menus.	*/
	@NotNull
	public List<KeyBinding> getAccelerators(@NotNull ActionId id)
	{
		return accelerators.getOrDefault(id, List.of());
	}

	/**	Gives the bound actions their accelerators: the user's of {@code keys} first, else the first one defined, unless {@code keys} gives that to another bound action.	*/
	public void apply(@NotNull ActionBindings bindings, @NotNull ToolRegistry keys)
	{
		for (ActionId id : (Set<ActionId>)bindings.getActionIds())
			if (keys.contains(id) || accelerators.containsKey(id))
			{
				final ChangeLocation stroke = keys.contains(id) ? keys.get(id) : getAccelerators(id).get(0).getStroke();
				final boolean taken = !keys.contains(id) && keys.getAll().entrySet().stream().anyMatch(e -> stroke.equals(e.getValue()) && bindings.getActionIds().contains(e.getKey()));
				bindings.getAction(id).setLocation(taken ? null : stroke);	// the key runs the other action only
			}
	}

	/**	Sets the accelerators of one defined id.	*/
	public final class Definition
	{
		private final ActionId id;

		private Definition(ActionId id)
		{
			this.id = id;
		}

		public void setAccelerators(@NotNull KeyBinding... bindings)
		{
			accelerators.put(id, List.of(bindings));
		}

		public void setAccelerator(int modifiers, int key)
		{
			setAccelerators(KeyBinding.of(modifiers, key));
		}

		/**	Pairs of modifiers and key.	*/
		public void setAccelerators(int... modifiersAndKeys)
		{
			final KeyBinding[] bindings = new KeyBinding[modifiersAndKeys.length / 2];
			for (int i = 0; i < bindings.length; i++)
				bindings[i] = KeyBinding.of(modifiersAndKeys[2 * i], modifiersAndKeys[2 * i + 1]);
			setAccelerators(bindings);
		}
	}
}
