package nortania;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**	The state the views of a window share while it is open: the sash weights of its panes.	*/
public final class ProjectState implements LayoutStore
{
	private final Map<String, int[]> weights = new HashMap<>();

	@Override
	@NotNull
	public int[] getWeights(@NotNull String key, @NotNull int[] defaults)
	{
		final int[] stored = weights.get(key);
		return stored != null && stored.length == defaults.length ? stored.clone() : defaults;
	}

	@Override
	public void setWeights(@NotNull String key, @NotNull int[] weights)
	{
		this.weights.put(key, weights.clone());
	}
}
