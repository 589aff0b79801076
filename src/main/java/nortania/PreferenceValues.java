/*
 * Keeps a string value per action id in the backend's "values" child node, and their order as a
 * comma-joined id list under the "order" key. setValue and removeValue rewrite that list after
 * each change, and getValues maps it to ActionIds.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The values of the text views by action id, kept in a settings node ("values"); as diff settings it has no tags.	*/
public final class PreferenceValues extends Settings implements SettingsStore
{
	private static final String ORDER = "order";

	private final OptionsBackend node;

	public PreferenceValues(@NotNull OptionsBackend node)
	{
		super(Map.of(), Map.of(), () -> "");
		this.node = node;
	}

	@NotNull
	public SettingsStore getStore()
	{
		return this;
	}

	public int getFormatVersion()
	{
		return node.get("formatVersion", 1);
	}

	@Nullable
	@Override
	public String getValue(@NotNull ActionId actionId)
	{
		return node.getNode("values").get(actionId.getValue(), (String)null);
	}

	@Override
	public void setValue(@NotNull ActionId actionId, @NotNull String value)
	{
		node.getNode("values").put(actionId.getValue(), value);
		// A value that is set again keeps its place: with order "a,b", setting a leaves "a,b",
		// while setting c gives "a,b,c".
		final List<String> ids = ids();
		if (!ids.contains(actionId.getValue()))
			ids.add(actionId.getValue());
		node.put(ORDER, String.join(",", ids));
	}

	@Override
	public void removeValue(@NotNull ActionId actionId)
	{
		node.getNode("values").remove(actionId.getValue());
		final List<String> ids = ids();
		ids.remove(actionId.getValue());
		node.put(ORDER, String.join(",", ids));
	}

	@NotNull
	@Override
	public ValueList getValues()
	{
		final List<ActionId> values = ids().stream().map(ActionId::of).toList();
		return new ValueList()
		{
			public int size()
			{
				return values.size();
			}

			public Iterator<ActionId> iterator()
			{
				return values.iterator();
			}
		};
	}

	private List<String> ids()
	{
		final String order = node.get(ORDER, "");
		// Splitting "" would give [""], one blank id, so an empty order yields an empty list; the
		// ArrayList copy lets callers add and remove.
		return new ArrayList<>(order.isEmpty() ? List.of() : List.of(order.split(",")));
	}
}
