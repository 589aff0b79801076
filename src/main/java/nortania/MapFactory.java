package nortania;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**	A hash map with a key strategy.	*/
public final class MapFactory extends HashMap<Object, Object>
{
	public MapFactory(@NotNull HashStrategies strategy)
	{
	}
}
