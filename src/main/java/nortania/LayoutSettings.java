package nortania;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

/**	The remembered window placements by key ("welcome", "fileMerge"...), kept in the bounds of state.yml.	*/
public final class LayoutSettings implements PlacementResolver
{
	private final BoundsSettings bounds;
	private final Map<String, PlacementState> states = new HashMap<>();

	public LayoutSettings(@NotNull BoundsSettings bounds)
	{
		this.bounds = bounds;
	}

	@NotNull
	public LayoutSettings getStore()
	{
		return this;
	}

	/**	The placement of the key; one object per key, so windows sharing it are placed apart.	*/
	@NotNull
	public PlacementState load(@NotNull String key)
	{
		return states.computeIfAbsent(key, this::create);
	}

	@NotNull
	@Override
	public PlacementState resolve(@NotNull String key)
	{
		return load(key);
	}

	private PlacementState create(String key)
	{
		final PlacementState state = new PlacementState()
		{
			@Override
			public void setBounds(@NotNull Rectangle rectangle, int monitor)
			{
				super.setBounds(rectangle, monitor);
				bounds.setBounds(key, rectangle, getWindowMode());
			}

			@Override
			public void setWindowMode(@NotNull WindowMode mode)
			{
				super.setWindowMode(mode);
				final Rectangle stored = bounds.getBounds(key);
				if (stored != null)
					bounds.setBounds(key, stored, mode);
			}
		};
		final Rectangle stored = bounds.getBounds(key);
		final WindowMode mode = bounds.getWindowMode(key);
		if (stored != null)
			state.setBounds(stored, -1);
		if (mode != WindowMode.normal)
			state.setWindowMode(mode);
		return state;
	}
}
